package com.qd.smreader.newreader.model.repository;

import org.greenrobot.greendao.a_2;

final class SqlExecuteEmitter implements io.reactivex.o<Object> {
    final BaseRepository owner;
    final a_2<?, ?> session;
    final String sql;
    SqlExecuteEmitter(BaseRepository owner, a_2<?, ?> dao, String sql) {
        this.owner = owner;
        this.session = dao;
        this.sql = sql;
    }

    @Override
    public final void a(io.reactivex.m<Object> emitter) {
        session.e().a(sql);
        emitter.a(new Object());
    }

}
