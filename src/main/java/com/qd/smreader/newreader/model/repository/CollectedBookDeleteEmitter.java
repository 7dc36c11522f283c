package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;

final class CollectedBookDeleteEmitter implements io.reactivex.o<Object> {
    final CollectedBookRepository owner;
    final String key;
    CollectedBookDeleteEmitter(CollectedBookRepository owner, String bookId) {
        this.owner = owner;
        this.key = bookId;
    }

    @Override
    public final void a(io.reactivex.m<Object> emitter) {
        org.greenrobot.greendao.c.g.a(owner.dao).a(CollectedBookBeanDao.Properties.BookId.a(key))
                .c().b();
        BookshelfDataManager.getInstance().removeBook(key);
        emitter.a(new Object());
    }

}
