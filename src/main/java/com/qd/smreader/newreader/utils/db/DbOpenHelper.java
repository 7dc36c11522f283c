/*
 * Opens the app's greenDAO database and, on a version change, migrates the tables of the DAO
 * classes given through setDaoClasses. Each registered table is renamed to a _TEMP copy, and then
 * all tables are created for the current schema. The rows are copied back through the columns both
 * versions share, and then the copy is dropped.
 */
package com.qd.smreader.newreader.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qd.smreader.newreader.model.gen.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 打开应用数据库；升级时保留已登记 DAO 表中的数据
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {
    private static final String DB_NAME = "smreader.db";
    /**
     * With nothing registered, an upgrade only creates missing tables and copies no data.
     */
    private Class<?>[] daoClasses = new Class<?>[0];

    public DbOpenHelper(Context context, String name) {
        // An empty name would make SQLiteOpenHelper open the databases directory itself.
        super(context, TextUtils.isEmpty(name) ? DB_NAME : name);
    }

    public void setDaoClasses(Class<?>... daoClasses) {
        this.daoClasses = daoClasses;
    }

    /**
     * Moves each registered table aside, creates the current schema, then copies back the columns
     * the old and new tables share.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<?> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass);
            configs.add(config);
            // Removes any leftover _TEMP table so the rename below cannot collide with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + "_TEMP\"");
            if (tableExists(db, config.tablename)) {
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + "_TEMP\"");
            }
        }
        // true means IF NOT EXISTS, so tables that were not renamed, such as unregistered ones,
        // keep their rows.
        DaoMaster.createAllTables(db, true);
        for (DaoConfig config : configs) {
            String temp = config.tablename + "_TEMP";
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> columns = new ArrayList<>(Arrays.asList(config.allColumns));
            Cursor cursor = db.rawQuery("SELECT * FROM \"" + temp + "\" LIMIT 0", null);
            // Example: an old table with _id, NAME, PATH and a new schema with _id, NAME, AUTHOR
            // give the list "_id","NAME"; AUTHOR takes its column default in the copied rows.
            columns.retainAll(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            String list = "\"" + TextUtils.join("\",\"", columns) + "\"";
            db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        // The table name is passed as a bound argument, and the query counts the matching table
        // entries in sqlite_master.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
