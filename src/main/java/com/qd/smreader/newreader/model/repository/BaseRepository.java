/*
 * Base for the repositories: every subclass shares the DAO session from DatabaseHolder, and raw
 * SQL can be wrapped in a Single.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.gen.DaoSession;

import io.reactivex.Single;

import org.greenrobot.greendao.AbstractDao;

public class BaseRepository {
    protected DaoSession daoSession = DatabaseHolder.getInstance().getDaoSession();

    protected BaseRepository() {
    }

    /**
     * Nothing runs until the Single is subscribed, and then the statement executes on the dao's
     * database.
     */
    protected final Single<Object> executeSql(AbstractDao<?, ?> dao, String sql) {
        return Single.create(new SqlExecuteEmitter(this, dao, sql));
    }
}
