/*
 * Deletes every bookmark row for one book, but only when the Single returned by deleteBookmarks is
 * subscribed.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class BookmarkClearEmitter implements SingleOnSubscribe<Object> {
    final BookmarkRepository owner;
    final String bookId;
    BookmarkClearEmitter(BookmarkRepository owner, String bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public final void subscribe(SingleEmitter<Object> emitter) {
        // The delete runs directly in SQL without detaching entities, which is enough because the
        // shared session keeps no identity scope. Success carries only a placeholder object.
        owner.dao.queryBuilder().where(BookmarkBeanDao.Properties.BookId.eq(bookId)).buildDelete().executeDeleteWithoutDetachingEntities();
        emitter.onSuccess(new Object());
    }

}
