package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.zone.novelzone.ROChapterCatalog;

final class BookCatalogEmitter implements io.reactivex.o<ROChapterCatalog> {
    final BookCatalogRepository owner;
    final String bookId;

    BookCatalogEmitter(BookCatalogRepository owner, String bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public final void a(io.reactivex.m<ROChapterCatalog> emitter) {
        ROChapterCatalog catalog = BookCatalogRepository.fetchCatalog(bookId);
        if (catalog == null) {
            // An empty catalog: callers subscribe for success only, and it carries no activity.
            emitter.a(new ROChapterCatalog());
            return;
        }
        ReaderManager.getInstance().setReadBook(CollectedBookRepository.getInstance().getBook(bookId), catalog);
        emitter.a(catalog);
    }
}
