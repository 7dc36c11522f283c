/*
 * Produces the chapter list for the listening screen and reuses CatalogRepository's cached catalog
 * when it belongs to the same book and no refresh is asked for. A successful fetch replaces both
 * the cache and the reading book in ReaderManager. A failed fetch emits an empty list and keeps
 * the earlier cache.
 */
package com.qd.smreader.newreader.model.repository;

import android.text.TextUtils;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class CatalogEmitter implements SingleOnSubscribe<List<ROBookChapter>> {
    final CatalogRepository owner;
    final CollectedBookBean book;
    final boolean refresh;

    CatalogEmitter(CatalogRepository owner, CollectedBookBean book, boolean refresh) {
        this.owner = owner;
        this.book = book;
        this.refresh = refresh;
    }

    @Override
    public final void subscribe(SingleEmitter<List<ROBookChapter>> emitter) {
        ROChapterCatalog catalog = owner.catalog;
        // Example: the cache holds book "A", the requested book is "B" and refresh is false; the
        // ids differ, so the catalog is fetched again.
        if (refresh || catalog == null || !TextUtils.equals(catalog.getBookId(), book.getBookId())) {
            owner.pulling = true;
            try {
                catalog = BookCatalogRepository.fetchCatalog(book.getBookId());
            } finally {
                owner.pulling = false;
            }
            if (catalog != null) {
                owner.catalog = catalog;
                // The batch buy of the player screen offers this book's chapters.
                ReaderManager.getInstance().setReadBook(book, catalog);
            }
        }
        emitter.onSuccess(catalog != null ? catalog.chapters : new ArrayList<ROBookChapter>());
    }
}
