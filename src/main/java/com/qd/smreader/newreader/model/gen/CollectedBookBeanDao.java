/*
 * Maps CollectedBookBean objects to the COLLECTED_BOOK_BEAN table for greenDAO. Properties
 * ordinals 0 to 13, the CREATE TABLE column order, the bind parameter numbers 1 to 14 and the
 * cursor offsets in readEntity must all line up. Strings pass through the bindString helper, which
 * leaves null values unbound. The four boolean flags are stored as 0 or 1 integers and turned back
 * into booleans on read. The library writes the generated row id back through
 * updateKeyAfterInsert.
 */
package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECTED_BOOK_BEAN".
 */
public class CollectedBookBeanDao extends AbstractDao<CollectedBookBean, Long> {

    public static final String TABLENAME = "COLLECTED_BOOK_BEAN";

    /**
     * Properties of entity CollectedBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * KEY is declared UNIQUE in createTable, so two rows cannot share the same non-null key;
         * SQLite still allows several rows with a NULL key.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(3, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookUrl = new Property(4, String.class, "bookUrl", false, "BOOK_URL");
        public final static Property ChapterId = new Property(5, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(6, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterIndex = new Property(7, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property PageNum = new Property(8, int.class, "pageNum", false, "PAGE_NUM");
        public final static Property SortIndex = new Property(9, int.class, "sortIndex", false, "SORT_INDEX");
        /**
         * Declared as boolean here, but stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property IsLocalBook = new Property(10, boolean.class, "isLocalBook", false, "IS_LOCAL_BOOK");
        public final static Property Deleted = new Property(11, boolean.class, "deleted", false, "DELETED");
        public final static Property PinTop = new Property(12, boolean.class, "pinTop", false, "PIN_TOP");
        public final static Property Flagged = new Property(13, boolean.class, "flagged", false, "FLAGGED");
    }

    public CollectedBookBeanDao(DaoConfig config) {
        super(config);
    }

    public CollectedBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, running this on a database that already has the table makes
        // SQLite raise an error instead of skipping.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTED_BOOK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT UNIQUE ," + // 1: key
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_NAME\" TEXT," + // 3: bookName
                "\"BOOK_URL\" TEXT," + // 4: bookUrl
                "\"CHAPTER_ID\" TEXT," + // 5: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 6: chapterName
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 7: chapterIndex
                "\"PAGE_NUM\" INTEGER NOT NULL ," + // 8: pageNum
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 9: sortIndex
                "\"IS_LOCAL_BOOK\" INTEGER NOT NULL ," + // 10: isLocalBook
                "\"DELETED\" INTEGER NOT NULL ," + // 11: deleted
                "\"PIN_TOP\" INTEGER NOT NULL ," + // 12: pinTop
                "\"FLAGGED\" INTEGER NOT NULL );"); // 13: flagged
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTED_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectedBookBean entity) {
        // Every parameter is reset first, because skipped nulls must bind as SQL NULL and not keep
        // the previous row's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers run one ahead of the Properties ordinals: KEY is ordinal 1 and binds
        // to parameter 2.
        bindString(stmt, 2, entity.getKey());
        bindString(stmt, 3, entity.getBookId());
        bindString(stmt, 4, entity.getBookName());
        bindString(stmt, 5, entity.getBookUrl());
        bindString(stmt, 6, entity.getChapterId());
        bindString(stmt, 7, entity.getChapterName());
        stmt.bindLong(8, entity.getChapterIndex());
        stmt.bindLong(9, entity.getPageNum());
        stmt.bindLong(10, entity.getSortIndex());
        // Booleans become 1L or 0L so they fit the NOT NULL INTEGER columns; for example, a pinned
        // book binds 1 at parameter 13.
        stmt.bindLong(11, entity.getIsLocalBook() ? 1L : 0L);
        stmt.bindLong(12, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(13, entity.getPinTop() ? 1L : 0L);
        stmt.bindLong(14, entity.getFlagged() ? 1L : 0L);
    }

    /**
     * Skips null values so that, after clearBindings, the parameter stays NULL in the row.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectedBookBean entity) {
        // Wraps the platform statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the entity's first column gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectedBookBean readEntity(Cursor cursor, int offset) {
        CollectedBookBean entity = new CollectedBookBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectedBookBean entity, int offset) {
        // offset is where this entity's columns start in the cursor; columns are read in the order
        // they were created, and the id and text columns go through isNull checks.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChapterName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterIndex(cursor.getInt(offset + 7));
        entity.setPageNum(cursor.getInt(offset + 8));
        entity.setSortIndex(cursor.getInt(offset + 9));
        // Any nonzero stored value reads as true, so the 1 written by bindValues comes back as
        // true and 0 comes back as false.
        entity.setIsLocalBook(cursor.getShort(offset + 10) != 0);
        entity.setDeleted(cursor.getShort(offset + 11) != 0);
        entity.setPinTop(cursor.getShort(offset + 12) != 0);
        entity.setFlagged(cursor.getShort(offset + 13) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectedBookBean entity, long rowId) {
        // Copies the SQLite row id onto the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectedBookBean entity) {
        // Null-safe: a null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollectedBookBean entity) {
        // Expects a non-null entity; returns false until an id has been assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities as mutable so the library may set their ids and refill their fields in
        // place.
        return true;
    }
}
