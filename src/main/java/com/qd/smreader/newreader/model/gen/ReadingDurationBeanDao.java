/*
 * Maps ReadingDurationBean objects to the READING_DURATION_BEAN table for greenDAO. Properties
 * ordinals 0 to 4, the CREATE TABLE columns, bind parameters 1 to 5 and the cursor offsets in
 * readEntity follow one order and must be changed together. START_TIME and DURATION are stored as
 * plain long integers and UPLOADED as 0 or 1. The row id that SQLite assigns is copied back after
 * insert.
 */
package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.ReadingDurationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READING_DURATION_BEAN".
 */
public class ReadingDurationBeanDao extends AbstractDao<ReadingDurationBean, Long> {

    public static final String TABLENAME = "READING_DURATION_BEAN";

    /**
     * Properties of entity ReadingDurationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        /**
         * Boolean flag kept in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Uploaded = new Property(4, boolean.class, "uploaded", false, "UPLOADED");
    }

    public ReadingDurationBeanDao(DaoConfig config) {
        super(config);
    }

    public ReadingDurationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"READING_DURATION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: startTime
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"UPLOADED\" INTEGER NOT NULL );"); // 4: uploaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READING_DURATION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadingDurationBean entity) {
        // Clearing first makes a null bookId or id bind as SQL NULL rather than keep the previous
        // row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite picks the AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getDuration());
        // true binds 1L and false binds 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getUploaded() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadingDurationBean entity) {
        // Delegates through the wrapper so that both statement types share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at this entity's first column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReadingDurationBean readEntity(Cursor cursor, int offset) {
        ReadingDurationBean entity = new ReadingDurationBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadingDurationBean entity, int offset) {
        // With offset 0 the columns are _id 0, BOOK_ID 1, START_TIME 2, DURATION 3 and UPLOADED 4;
        // only the first two are read with isNull checks.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setUploaded(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadingDurationBean entity, long rowId) {
        // Writes the inserted row id back onto the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadingDurationBean entity) {
        // Null-safe for the entity itself.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ReadingDurationBean entity) {
        // Expects a non-null entity; returns false until an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities as mutable so the library may set their ids and refill them in place.
        return true;
    }
}
