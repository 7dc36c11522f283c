/*
 * Singleton access to bookmark rows. The list queries run synchronously on the caller's thread.
 * Toggle and delete return Singles whose emitter classes hold this repository and use its dao only
 * when subscribed.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;

import io.reactivex.Single;

import java.util.List;

public class BookmarkRepository extends BaseRepository {
    /**
     * The field is volatile so that double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile BookmarkRepository INSTANCE;
    /**
     * Package-private so the emitter classes in this package can reach it. It is built from the
     * inherited daoSession.
     */
    BookmarkBeanDao dao = daoSession.getBookmarkBeanDao();

    private BookmarkRepository() {
    }

    public static BookmarkRepository getInstance() {
        // A second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if(INSTANCE == null){
            synchronized (BookmarkRepository.class){
                if(INSTANCE == null){
                    INSTANCE = new BookmarkRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 该位置范围内没有书签时保存，否则删除已有书签
     * @return 是否保存了新书签
     */
    public final Single<Boolean> toggleBookmark(BookmarkBean bookmark) {
        return Single.create(new BookmarkInsertEmitter(this, bookmark));
    }

    /**
     * Returns bookmarks in reading order: by chapter, then by position within the chapter.
     */
    public final List<BookmarkBean> getBookmarksByPosition(String bookId) {
        return dao.queryBuilder()
                .where(BookmarkBeanDao.Properties.BookId.eq(bookId))
                .orderAsc(BookmarkBeanDao.Properties.Chapter, BookmarkBeanDao.Properties.Position)
                .build()
                .list();
    }

    /**
     * Returns the newest bookmarks first, by creation time.
     */
    public final List<BookmarkBean> getBookmarksByTime(String bookId) {
        return dao.queryBuilder()
                .where(BookmarkBeanDao.Properties.BookId.eq(bookId))
                .orderDesc(BookmarkBeanDao.Properties.CreateTime)
                .build()
                .list();
    }

    public final Single<Object> deleteBookmark(BookmarkBean bookmarkBean) {
        return Single.create(new BookmarkDeleteEmitter(this, bookmarkBean));
    }

    /**
     * 删除某本书的全部书签
     */
    public final Single<Object> deleteBookmarks(String bookId) {
        return Single.create(new BookmarkClearEmitter(this, bookId));
    }

}
