/*
 * Handles a successful chapter load by passing the MediaDataSource to the loader's chapterItem,
 * the same field the local-track path fills.
 */
package com.qd.smreader.voicebook.chapter;

import com.qd.smreader.voicebook.model.MediaDataSource;
import io.reactivex.functions.Consumer;

final class ItemConsumer implements Consumer<MediaDataSource> {
    final ChapterInfoLoader loader;

    ItemConsumer(ChapterInfoLoader chapterInfoLoader) {
        this.loader = chapterInfoLoader;
    }

    @Override
    public final void accept(MediaDataSource item) {
        this.loader.chapterItem.postValue(item);
    }
}
