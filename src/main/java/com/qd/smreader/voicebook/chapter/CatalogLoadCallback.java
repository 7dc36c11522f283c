/*
 * Receives the chapter list loaded by CatalogLoader on the main thread. It publishes the list to
 * the loader's chapters, then logs whether the first chapter already has a downloaded track.
 */
package com.qd.smreader.voicebook.chapter;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger2;

import io.reactivex.functions.Consumer;

import java.util.List;

final class CatalogLoadCallback implements Consumer<List<ROBookChapter>> {
    final CatalogLoader loader;

    CatalogLoadCallback(CatalogLoader catalogLoader) {
        this.loader = catalogLoader;
    }

    @Override
    public final void accept(List<ROBookChapter> list) {
        Logger2.e("loadCatalog end");
        // setValue needs the main thread, which the observeOn in CatalogLoader provides. A null or
        // empty list is still published.
        this.loader.chapters.setValue(list);
        // The first chapter's book id is used only when at least one chapter exists.
        if (list != null && list.size() > 0) {
            new ChapterInfoLoader();
            String bookId = list.get(0).getBookId();
            JsonConfigManager.getInstance().getCoverImageUrl(bookId);
            Logger2.e(ChapterInfoLoader.hasLocalTrack(list.get(0)) ? "exist" : "not exist");
        }
    }
}
