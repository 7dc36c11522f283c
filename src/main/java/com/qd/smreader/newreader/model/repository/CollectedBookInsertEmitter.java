package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;

final class CollectedBookInsertEmitter implements io.reactivex.o<CollectedBookBean> {
    final CollectedBookRepository owner;
    final CollectedBookBean bean;
    CollectedBookInsertEmitter(CollectedBookRepository owner, CollectedBookBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void a(io.reactivex.m<CollectedBookBean> emitter) {
        owner.dao.a(new CollectedBookBean[]{bean});
        emitter.a(bean);
    }

}
