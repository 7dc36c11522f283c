/*
 * When subscribed, deletes every collected-book row with the given book id. It then removes the
 * book from BookshelfDataManager and emits a placeholder object.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class CollectedBookDeleteEmitter implements SingleOnSubscribe<Object> {
    final CollectedBookRepository owner;
    final String bookId;
    CollectedBookDeleteEmitter(CollectedBookRepository owner, String bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public final void subscribe(SingleEmitter<Object> emitter) {
        owner.dao.queryBuilder().where(CollectedBookBeanDao.Properties.BookId.eq(bookId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // This runs after the database delete, so the in-memory shelf changes only if the delete
        // did not throw.
        BookshelfDataManager.getInstance().removeBook(bookId);
        emitter.onSuccess(new Object());
    }

}
