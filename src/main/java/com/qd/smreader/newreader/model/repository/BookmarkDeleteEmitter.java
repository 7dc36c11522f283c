package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

final class BookmarkDeleteEmitter implements io.reactivex.o<Object> {
    final BookmarkRepository owner;
    final BookmarkBean bean;
    BookmarkDeleteEmitter(BookmarkRepository owner, BookmarkBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void a(io.reactivex.m<Object> emitter) {
        owner.dao.c(bean);
        emitter.a(new Object());
    }

}
