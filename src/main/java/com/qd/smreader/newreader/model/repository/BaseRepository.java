package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.gen.DaoSession;

import org.greenrobot.greendao.a_2;

public class BaseRepository {
    protected DaoSession daoSession = DatabaseHolder.getInstance().getDaoSession();

    protected BaseRepository() {
    }

    protected final io.reactivex.l<Object> executeSql(a_2<?, ?> dao, String sql) {
        return io.reactivex.l.a(new SqlExecuteEmitter(this, dao, sql));
    }
}
