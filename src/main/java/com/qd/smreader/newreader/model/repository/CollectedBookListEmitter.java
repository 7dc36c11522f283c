package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;

import io.reactivex.e_2;

import java.util.List;

final class CollectedBookListEmitter implements io.reactivex.f<List<CollectedBookBean>> {
    final CollectedBookRepository owner;
    CollectedBookListEmitter(CollectedBookRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void a(e_2<List<CollectedBookBean>> emitter) {
        List list = org.greenrobot.greendao.c.g.a(owner.dao).a(CollectedBookBeanDao.Properties.Deleted.a(false))
                .d();
        BookshelfDataManager.getInstance().setBooks(list);
        emitter.a(list);
    }

}
