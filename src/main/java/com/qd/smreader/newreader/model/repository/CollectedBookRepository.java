package com.qd.smreader.newreader.model.repository;

import android.text.TextUtils;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;

import io.reactivex.d_2;

import java.util.List;

public class CollectedBookRepository extends BaseRepository {
    CollectedBookBeanDao dao = daoSession.getCollectedBookBeanDao();
    private static volatile CollectedBookRepository INSTANCE;

    private CollectedBookRepository() {
    }

    public static CollectedBookRepository getInstance() {
        if(INSTANCE == null) {
            synchronized (CollectedBookRepository.class) {
                if(INSTANCE == null) {
                    INSTANCE = new CollectedBookRepository();
                }
            }
        }
        return INSTANCE;
    }

    public final io.reactivex.l<CollectedBookBean> saveBook(CollectedBookBean book) {
        BookshelfDataManager.getInstance().putBook(book);
        return io.reactivex.l.a(new CollectedBookInsertEmitter(this, book));
    }

    public final List<CollectedBookBean> queryBooks() {
        return org.greenrobot.greendao.c.g.a(dao)
                .a(CollectedBookBeanDao.Properties.BookId.a())
                .d();
    }

    /**
     * 获取全部书籍
     */
    public final List<CollectedBookBean> getAllBooks() {
        return dao.d();
    }

    public final CollectedBookBean getBook(String bookId) {
        CollectedBookBean book = org.greenrobot.greendao.c.g.a(dao)
                .a(CollectedBookBeanDao.Properties.BookId.a(bookId))
                .e();
        BookshelfDataManager.getInstance().putBook(book);
        return book;
    }

    public final io.reactivex.l<Object> deleteBook(String bookId) {
        return io.reactivex.l.a(new CollectedBookDeleteEmitter(this, bookId));
    }

    public final d_2<List<CollectedBookBean>> loadUndeletedBooks() {
        return d_2.a(new CollectedBookListEmitter(this));
    }

    public final CollectedBookBean getBookByKey(String key) {
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return org.greenrobot.greendao.c.g.a(dao)
                .a(CollectedBookBeanDao.Properties.Key.a(key))
                .e();
    }

    public final void updateBookId(final String oldBookId, final String newBookId, boolean updateKey) {
        String setClause = "update COLLECTED_BOOK_BEAN set " + CollectedBookBeanDao.Properties.BookId.e + " = '" + escapeSql(newBookId) + "'";
        String sql = " where " + CollectedBookBeanDao.Properties.BookId.e + " = '" + escapeSql(oldBookId) + "'";
        if(!updateKey) {
            sql = setClause + sql;
        } else {
            sql = setClause + " , " + CollectedBookBeanDao.Properties.Key.e + " = '" + escapeSql(newBookId) + "'" + sql;
        }

        executeSql(dao, sql).b(new BookIdChangeConsumer(this, oldBookId, newBookId));
    }

    public final void setPinTop(String bookId, boolean pinTop) {
        String column = CollectedBookBeanDao.Properties.PinTop.e;
        int pinTopFlag = pinTop ? 1 : 0;
        final String sql = "update COLLECTED_BOOK_BEAN set " + column + " = " + pinTopFlag + " where " + CollectedBookBeanDao.Properties.Key.e + " = '" + escapeSql(bookId) + "'";
        executeSql(dao, sql).a();
    }

    public final void setFlagged(String bookId, boolean flagged) {
        String column = CollectedBookBeanDao.Properties.Flagged.e;
        int iv = flagged ? 1 : 0;
        final String sql = "update COLLECTED_BOOK_BEAN set " + column + " = " + iv + " where " + CollectedBookBeanDao.Properties.Key.e + " = '" + escapeSql(bookId) + "'";
        executeSql(dao, sql).a();
    }

    /**
     * 获取排序值最大（且大于0）的书籍
     */
    public final CollectedBookBean getTopSortedBook() {
        return org.greenrobot.greendao.c.g.a(dao)
                .a(new org.greenrobot.greendao.c.i.b(CollectedBookBeanDao.Properties.SortIndex, ">?", 0))
                .b(CollectedBookBeanDao.Properties.SortIndex)
                .a()
                .a(1)
                .e();
    }

    public final List<CollectedBookBean> queryUndeletedBooks() {
        return org.greenrobot.greendao.c.g.a(dao)
                .a(CollectedBookBeanDao.Properties.Deleted.a(false), CollectedBookBeanDao.Properties.BookId.a())
                .b()
                .b();
    }

    // 转义单引号，避免拼接 SQL 时被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
