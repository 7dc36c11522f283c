/*
 * Singleton gateway to the collected-book table. Reads run synchronously, and getBook also feeds
 * BookshelfDataManager. Saving, deleting and loading undeleted books return reactive sources
 * backed by emitter classes that use the package-private dao. Book id, pin and flag changes are
 * raw UPDATE statements sent through executeSql. They are subscribed at once, so they run on the
 * calling thread.
 */
package com.qd.smreader.newreader.model.repository;

import android.text.TextUtils;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.gen.CollectedBookBeanDao;

import io.reactivex.Observable;
import io.reactivex.Single;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class CollectedBookRepository extends BaseRepository {
    /**
     * This works because superclass field initialisers run before this one, so daoSession is
     * already assigned.
     */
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

    public final Single<CollectedBookBean> saveBook(CollectedBookBean book) {
        // The shelf manager is updated straight away, before the returned Single is subscribed,
        // even if the database write never runs.
        BookshelfDataManager.getInstance().putBook(book);
        return Single.create(new CollectedBookInsertEmitter(this, book));
    }

    /**
     * Rows marked deleted are included. Only rows with a null book id are skipped.
     */
    public final List<CollectedBookBean> queryBooks() {
        return dao.queryBuilder()
                .where(CollectedBookBeanDao.Properties.BookId.isNotNull())
                .list();
    }

    /**
     * 获取全部书籍
     */
    public final List<CollectedBookBean> getAllBooks() {
        return dao.loadAll();
    }

    /**
     * unique() gives null when no row matches and throws if several match. Whatever it returns,
     * null included, goes to putBook.
     */
    public final CollectedBookBean getBook(String bookId) {
        CollectedBookBean book = dao.queryBuilder()
                .where(CollectedBookBeanDao.Properties.BookId.eq(bookId))
                .unique();
        BookshelfDataManager.getInstance().putBook(book);
        return book;
    }

    public final Single<Object> deleteBook(String bookId) {
        return Single.create(new CollectedBookDeleteEmitter(this, bookId));
    }

    public final Observable<List<CollectedBookBean>> loadUndeletedBooks() {
        return Observable.create(new CollectedBookListEmitter(this));
    }

    public final CollectedBookBean getBookByKey(String key) {
        // A null or empty key returns null without running a query.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return dao.queryBuilder()
                .where(CollectedBookBeanDao.Properties.Key.eq(key))
                .unique();
    }

    public final void updateBookId(final String oldBookId, final String newBookId, boolean updateKey) {
        // Both ids are quoted and escaped, so an id of ab'c is written as 'ab''c'.
        String setClause = "update COLLECTED_BOOK_BEAN set " + CollectedBookBeanDao.Properties.BookId.columnName + " = '" + escapeSql(newBookId) + "'";
        String sql = " where " + CollectedBookBeanDao.Properties.BookId.columnName + " = '" + escapeSql(oldBookId) + "'";
        // With updateKey set, the key column also receives the new book id, in the form set <id
        // column>='new' , <key column>='new' where <id column>='old'.
        if(!updateKey) {
            sql = setClause + sql;
        } else {
            sql = setClause + " , " + CollectedBookBeanDao.Properties.Key.columnName + " = '" + escapeSql(newBookId) + "'" + sql;
        }

        // The success value goes to BookIdChangeConsumer, which is constructed with both ids.
        executeSql(dao, sql).subscribe(new BookIdChangeConsumer(this, oldBookId, newBookId));
    }

    public final void setPinTop(String bookId, boolean pinTop) {
        String column = CollectedBookBeanDao.Properties.PinTop.columnName;
        int pinTopFlag = pinTop ? 1 : 0;
        // Rows are matched by the key column, not the book id column. true is stored as 1 and
        // false as 0.
        final String sql = "update COLLECTED_BOOK_BEAN set " + column + " = " + pinTopFlag + " where " + CollectedBookBeanDao.Properties.Key.columnName + " = '" + escapeSql(bookId) + "'";
        // subscribe() is called without an error callback, so an SQL failure goes to RxJava's
        // global error handler.
        executeSql(dao, sql).subscribe();
    }

    public final void setFlagged(String bookId, boolean flagged) {
        String column = CollectedBookBeanDao.Properties.Flagged.columnName;
        int flaggedFlag = flagged ? 1 : 0;
        // Follows the same pattern as setPinTop, writing 1 or 0 to the flagged column where the
        // key equals bookId.
        final String sql = "update COLLECTED_BOOK_BEAN set " + column + " = " + flaggedFlag + " where " + CollectedBookBeanDao.Properties.Key.columnName + " = '" + escapeSql(bookId) + "'";
        executeSql(dao, sql).subscribe();
    }

    /**
     * 获取排序值最大（且大于0）的书籍
     */
    public final CollectedBookBean getTopSortedBook() {
        // Sort indexes of 0 or below are excluded. The descending order and limit of one mean
        // indexes 3, 7 and 0 yield the book with 7. The result is null if no index is positive.
        return dao.queryBuilder()
                .where(new WhereCondition.PropertyCondition(CollectedBookBeanDao.Properties.SortIndex, ">?", 0))
                .orderDesc(CollectedBookBeanDao.Properties.SortIndex)
                .distinct()
                .limit(1)
                .unique();
    }

    public final List<CollectedBookBean> queryUndeletedBooks() {
        // Uses the same deleted filter as loadUndeletedBooks, but also requires a non-null book id
        // and leaves BookshelfDataManager untouched.
        return dao.queryBuilder()
                .where(CollectedBookBeanDao.Properties.Deleted.eq(false), CollectedBookBeanDao.Properties.BookId.isNotNull())
                .build()
                .list();
    }

    // 转义单引号，避免拼接 SQL 时被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
