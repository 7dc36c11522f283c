package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;

final class BookmarkClearEmitter implements io.reactivex.o<Object> {
    final BookmarkRepository owner;
    final String bookId;
    BookmarkClearEmitter(BookmarkRepository owner, String bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public final void a(io.reactivex.m<Object> emitter) {
        org.greenrobot.greendao.c.g.a(owner.dao).a(BookmarkBeanDao.Properties.BookId.a(bookId)).c().b();
        emitter.a(new Object());
    }

}
