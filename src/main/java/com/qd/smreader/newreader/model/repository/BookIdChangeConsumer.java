package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;

import io.reactivex.functions.Consumer;

/**
 * After a book's id changed in the database, moves its cache entry from the old id to the new one.
 */
final class BookIdChangeConsumer implements Consumer<Object> {
    final CollectedBookRepository owner;
    final String oldBookId;
    final String newBookId;

    BookIdChangeConsumer(CollectedBookRepository owner, String oldBookId, String newBookId) {
        this.owner = owner;
        this.oldBookId = oldBookId;
        this.newBookId = newBookId;
    }

    /**
     * The emitted value is ignored. It only marks that the database change is done.
     */
    @Override
    public final void accept(Object o) {
        // The old id goes first, so the shelf never holds the book under both ids.
        BookshelfDataManager.getInstance().removeBook(oldBookId);
        // getBook puts the re-read row into the cache under its new id
        owner.getBook(newBookId);
    }
}
