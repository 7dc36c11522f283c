/*
 * Runs one raw SQL statement on a DAO's database when subscribed, and signals success with a
 * placeholder object.
 */
package com.qd.smreader.newreader.model.repository;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import org.greenrobot.greendao.AbstractDao;

final class SqlExecuteEmitter implements SingleOnSubscribe<Object> {
    final BaseRepository owner;
    final AbstractDao<?, ?> dao;
    final String sql;
    SqlExecuteEmitter(BaseRepository owner, AbstractDao<?, ?> dao, String sql) {
        this.owner = owner;
        this.dao = dao;
        this.sql = sql;
    }

    @Override
    public final void subscribe(SingleEmitter<Object> emitter) {
        // If execSQL throws, Single.create turns the exception into onError, and onSuccess is not
        // reached.
        dao.getDatabase().execSQL(sql);
        emitter.onSuccess(new Object());
    }

}
