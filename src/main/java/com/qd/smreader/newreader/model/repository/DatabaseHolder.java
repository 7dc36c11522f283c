/*
 * Lazily opens one writable SQLite database through DbOpenHelper and builds the greenDAO master
 * and session. Every repository reads that session through getInstance().getDaoSession(). The
 * helper is given three DAO classes before the database is opened. Once the session exists, the
 * helper is given the class of each DAO the session holds.
 */
package com.qd.smreader.newreader.model.repository;

import android.database.sqlite.SQLiteDatabase;

import com.qd.smreader.common.util.AppContext;
import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;
import com.qd.smreader.newreader.model.gen.DaoMaster;
import com.qd.smreader.newreader.model.gen.DaoSession;
import com.qd.smreader.newreader.model.gen.ReadingDurationBeanDao;
import com.qd.smreader.newreader.utils.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DatabaseHolder {
    private static volatile DatabaseHolder INSTANCE;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase db;

    private DatabaseHolder() {
        DbOpenHelper openHelper = new DbOpenHelper(AppContext.getContext(), "");
        // This is set before getWritableDatabase is called, so the helper already has the DAO list
        // while the database opens.
        openHelper.setDaoClasses(BookmarkBeanDao.class, CollectedBookBeanDao.class, ReadingDurationBeanDao.class);
        db = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // No identity scope: the repositories change rows with plain SQL, which cached entities would miss.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
        Collection generatedTables = daoSession.getAllDaos();
        List daoClasses = new ArrayList();
        // The array is sized to the DAO count, so toArray fills it in place instead of allocating
        // a new array.
        Class[] arr = new Class[generatedTables.size()];
        Iterator iterator = generatedTables.iterator();
        while (iterator.hasNext()){
            AbstractDao table = (AbstractDao)iterator.next();
            daoClasses.add(table.getClass());
        }
        daoClasses.toArray(arr);
        // Replaces the earlier list with the DAO classes taken from the session.
        openHelper.setDaoClasses(arr);
    }

    /**
     * 使用单例模式集中管理数据库
     */
    public static DatabaseHolder getInstance() {
        if(INSTANCE == null){
            synchronized (DatabaseHolder.class){
                if(INSTANCE == null){
                    INSTANCE = new DatabaseHolder();
                }
            }
        }
        return INSTANCE;
    }

    public final DaoSession getDaoSession() {
        return daoSession;
    }
}
