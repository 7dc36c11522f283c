package com.qd.smreader.voicebook.chapter;

import com.qd.smreader.voicebook.model.MediaDataSource;

/**
 * Forwards each loaded chapter media item to chapterItem.
 */
final class ItemConsumer implements io.reactivex.b.d {
    final ChapterInfoLoader loader;

    ItemConsumer(ChapterInfoLoader chapterInfoLoader) {
        this.loader = chapterInfoLoader;
    }

    @Override
    public final void a(Object obj) {
        this.loader.chapterItem.postValue((MediaDataSource) obj);
    }
}
