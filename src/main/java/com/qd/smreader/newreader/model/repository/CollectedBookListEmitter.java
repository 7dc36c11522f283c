/*
 * An Observable source that loads every collected book not marked deleted. It hands the list to
 * BookshelfDataManager and then emits it once.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class CollectedBookListEmitter implements ObservableOnSubscribe<List<CollectedBookBean>> {
    final CollectedBookRepository owner;
    CollectedBookListEmitter(CollectedBookRepository owner) {
        this.owner = owner;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<CollectedBookBean>> emitter) {
        List list = owner.dao.queryBuilder().where(CollectedBookBeanDao.Properties.Deleted.eq(false))
                .list();
        // The shelf manager is given the list before any subscriber receives it.
        BookshelfDataManager.getInstance().setBooks(list);
        emitter.onNext(list);
    }

}
