/*
 * Receives a loaded chapter catalog on the main thread, as subscribed by loadBookCatalog, and
 * opens the buy page for the stored book only when the catalog carries activity info.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import io.reactivex.functions.Consumer;

final class CatalogLoadConsumer implements Consumer<ROChapterCatalog> {


    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * Target book ID.
     */
    final String bookId;

    /**
     * Constructor.
     */
    CatalogLoadConsumer(ChapterDownloadManager manager, String bookId) {
        this.manager = manager;
        this.bookId = bookId;
    }

    @Override
    public final void accept(ROChapterCatalog catalog) {
        ActivityInfoModel model = catalog.getActivityInfo();
        if (model != null) {
            // Action 0 starts a SimpleBatchTask tagged with this book; params are null, so no
            // options are set.
            manager.openBuyPage(0, model.actionUrl, null, bookId);
        }
    }
}
