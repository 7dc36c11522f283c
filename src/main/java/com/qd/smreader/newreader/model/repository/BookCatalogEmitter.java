/*
 * Runs the catalog fetch for one book when a Single from BookCatalogRepository.loadCatalog is
 * subscribed, blocking on the subscriber's thread. On success, the fetched catalog and the book's
 * shelf record become the reading book in ReaderManager before the catalog is emitted. A failed
 * fetch emits an empty catalog and leaves ReaderManager as it was.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.zone.novelzone.ROChapterCatalog;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class BookCatalogEmitter implements SingleOnSubscribe<ROChapterCatalog> {
    final BookCatalogRepository owner;
    final String bookId;

    BookCatalogEmitter(BookCatalogRepository owner, String bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public final void subscribe(SingleEmitter<ROChapterCatalog> emitter) {
        ROChapterCatalog catalog = BookCatalogRepository.fetchCatalog(bookId);
        if (catalog == null) {
            // An empty catalog: callers subscribe for success only, and it carries no activity.
            emitter.onSuccess(new ROChapterCatalog());
            return;
        }
        ReaderManager.getInstance().setReadBook(CollectedBookRepository.getInstance().getBook(bookId), catalog);
        emitter.onSuccess(catalog);
    }
}
