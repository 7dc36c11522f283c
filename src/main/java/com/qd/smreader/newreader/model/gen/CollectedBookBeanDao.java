package com.qd.smreader.newreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.g;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECTED_BOOK_BEAN".
 */
public class CollectedBookBeanDao extends a_2<CollectedBookBean, Long> {

    public static final String TABLENAME = "COLLECTED_BOOK_BEAN";

    /**
     * Properties of entity CollectedBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Key = new g(1, String.class, "key", false, "KEY");
        public final static g BookId = new g(2, String.class, "bookId", false, "BOOK_ID");
        public final static g BookName = new g(3, String.class, "bookName", false, "BOOK_NAME");
        public final static g BookUrl = new g(4, String.class, "bookUrl", false, "BOOK_URL");
        public final static g ChapterId = new g(5, String.class, "chapterId", false, "CHAPTER_ID");
        public final static g ChapterName = new g(6, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static g ChapterIndex = new g(7, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static g PageNum = new g(8, int.class, "pageNum", false, "PAGE_NUM");
        public final static g SortIndex = new g(9, int.class, "sortIndex", false, "SORT_INDEX");
        public final static g IsLocalBook = new g(10, boolean.class, "isLocalBook", false, "IS_LOCAL_BOOK");
        public final static g Deleted = new g(11, boolean.class, "deleted", false, "DELETED");
        public final static g PinTop = new g(12, boolean.class, "pinTop", false, "PIN_TOP");
        public final static g Flagged = new g(13, boolean.class, "flagged", false, "FLAGGED");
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
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getKey());
        bindString(stmt, 3, entity.getBookId());
        bindString(stmt, 4, entity.getBookName());
        bindString(stmt, 5, entity.getBookUrl());
        bindString(stmt, 6, entity.getChapterId());
        bindString(stmt, 7, entity.getChapterName());
        stmt.bindLong(8, entity.getChapterIndex());
        stmt.bindLong(9, entity.getPageNum());
        stmt.bindLong(10, entity.getSortIndex());
        stmt.bindLong(11, entity.getIsLocalBook() ? 1L : 0L);
        stmt.bindLong(12, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(13, entity.getPinTop() ? 1L : 0L);
        stmt.bindLong(14, entity.getFlagged() ? 1L : 0L);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectedBookBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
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
        entity.setIsLocalBook(cursor.getShort(offset + 10) != 0);
        entity.setDeleted(cursor.getShort(offset + 11) != 0);
        entity.setPinTop(cursor.getShort(offset + 12) != 0);
        entity.setFlagged(cursor.getShort(offset + 13) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectedBookBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectedBookBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollectedBookBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
