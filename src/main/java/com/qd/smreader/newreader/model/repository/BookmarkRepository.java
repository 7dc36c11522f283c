package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.gen.BookmarkBeanDao;

import java.util.List;

public class BookmarkRepository extends BaseRepository {
    private static volatile BookmarkRepository INSTANCE;
    BookmarkBeanDao dao = daoSession.getBookmarkBeanDao();

    private BookmarkRepository() {
    }

    public static BookmarkRepository getInstance() {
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
    public final io.reactivex.l<Boolean> toggleBookmark(BookmarkBean bookmark) {
        return io.reactivex.l.a(new BookmarkInsertEmitter(this, bookmark));
    }

    public final List<BookmarkBean> getBookmarksByPosition(String bookId) {
        return org.greenrobot.greendao.c.g.a(dao)
                .a(BookmarkBeanDao.Properties.BookId.a(bookId))
                .a(BookmarkBeanDao.Properties.Chapter, BookmarkBeanDao.Properties.Position)
                .b()
                .b();
    }

    public final List<BookmarkBean> getBookmarksByTime(String bookId) {
        return org.greenrobot.greendao.c.g.a(dao)
                .a(BookmarkBeanDao.Properties.BookId.a(bookId))
                .b(BookmarkBeanDao.Properties.CreateTime)
                .b()
                .b();
    }

    public final io.reactivex.l<Object> deleteBookmark(BookmarkBean bookmarkBean) {
        return io.reactivex.l.a(new BookmarkDeleteEmitter(this, bookmarkBean));
    }

    /**
     * 删除某本书的全部书签
     */
    public final io.reactivex.l<Object> deleteBookmarks(String bookId) {
        return io.reactivex.l.a(new BookmarkClearEmitter(this, bookId));
    }

}
