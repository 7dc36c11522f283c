/*
 * Deletes a single bookmark entity through the DAO when subscribed, then signals completion with a
 * placeholder object.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class BookmarkDeleteEmitter implements SingleOnSubscribe<Object> {
    final BookmarkRepository owner;
    final BookmarkBean bean;
    BookmarkDeleteEmitter(BookmarkRepository owner, BookmarkBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void subscribe(SingleEmitter<Object> emitter) {
        // greenDAO deletes an entity by its primary key, so the bean must be one that was loaded
        // or saved with its key.
        owner.dao.delete(bean);
        emitter.onSuccess(new Object());
    }

}
