/*
 * Maps BookmarkBean objects to rows of the BOOKMARK_BEAN table for greenDAO. Properties gives each
 * column an ordinal, and createTable lays the columns out in that same order. bindValues writes an
 * entity into statement parameters numbered ordinal plus one, and readEntity reads a cursor row at
 * offset plus ordinal, so all three must change together when a column is added or moved. After an
 * insert, the library calls updateKeyAfterInsert to copy the new row id back into the entity.
 */
package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.BookmarkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOKMARK_BEAN".
 */
public class BookmarkBeanDao extends AbstractDao<BookmarkBean, Long> {

    public static final String TABLENAME = "BOOKMARK_BEAN";

    /**
     * Properties of entity BookmarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 match the CREATE TABLE column order and the cursor positions used in
         * readEntity; Id is the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Chapter = new Property(2, int.class, "chapter", false, "CHAPTER");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property EndPosition = new Property(4, int.class, "endPosition", false, "END_POSITION");
        public final static Property ChapterName = new Property(5, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Path = new Property(7, String.class, "path", false, "PATH");
        public final static Property Percent = new Property(8, String.class, "percent", false, "PERCENT");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
    }

    public BookmarkBeanDao(DaoConfig config) {
        super(config);
    }

    public BookmarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the table name; for example, true gives
        // CREATE TABLE IF NOT EXISTS "BOOKMARK_BEAN".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CHAPTER\" INTEGER NOT NULL ," + // 2: chapter
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"END_POSITION\" INTEGER NOT NULL ," + // 4: endPosition
                "\"CHAPTER_NAME\" TEXT," + // 5: chapterName
                "\"CONTENT\" TEXT," + // 6: content
                "\"PATH\" TEXT," + // 7: path
                "\"PERCENT\" TEXT," + // 8: percent
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 9: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookmarkBean entity) {
        // Clearing first matters because the statement is reused: a null string below is left
        // unbound, and a cleared parameter binds as SQL NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        // The primitive int and long fields are bound unconditionally, matching their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getChapter());
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getEndPosition());
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(6, chapterName);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        String percent = entity.getPercent();
        if (percent != null) {
            stmt.bindString(9, percent);
        }
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookmarkBean entity) {
        // Wraps the platform statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; a NULL _id yields null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookmarkBean readEntity(Cursor cursor, int offset) {
        BookmarkBean entity = new BookmarkBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookmarkBean entity, int offset) {
        // Nullable id and text columns are checked with isNull, while NOT NULL int and long
        // columns are read directly; with offset 0, _id comes from column 0 and CREATE_TIME from
        // column 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter(cursor.getInt(offset + 2));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setEndPosition(cursor.getInt(offset + 4));
        entity.setChapterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPercent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookmarkBean entity, long rowId) {
        // Stores the database-assigned row id on the entity so that later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookmarkBean entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BookmarkBean entity) {
        // Unlike getKey, this expects a non-null entity; false means no id has been assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the library that entity objects are mutable, so it may set their id after
        // insert and refill them from a cursor.
        return true;
    }
}
