package com.qd.smreader.common;

import android.text.TextUtils;

import com.qd.smreader.base.net.UrlUtils;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;

/**
 * The shelf record of a book opened from a URL.
 */
public final class CollectedBookUtils {

    private CollectedBookUtils() {
    }

    /**
     * The stored record (may be null) with what it lacks taken from the URL's bookid, bookname,
     * chapterid, chaptername, chapterindex and pagenum parameters; never null.
     */
    public static CollectedBookBean create(CollectedBookBean stored, String url) {
        // A stored record is filled in place and returned, not copied.
        CollectedBookBean book = stored != null ? stored : new CollectedBookBean();
        String bookId = UrlUtils.getParameter(url, "bookid");
        // URL values only fill empty fields, so stored values win; the key is set together with
        // the id.
        if (TextUtils.isEmpty(book.getBookId()) && !bookId.isEmpty()) {
            book.setBookId(bookId);
            book.setKey(bookId);
        }
        String bookName = UrlUtils.getParameter(url, "bookname");
        if (TextUtils.isEmpty(book.getBookName()) && !bookName.isEmpty()) {
            book.setBookName(bookName);
        }
        String chapterId = UrlUtils.getParameter(url, "chapterid");
        if (TextUtils.isEmpty(book.getChapterId()) && !chapterId.isEmpty()) {
            book.setChapterId(chapterId);
        }
        String chapterName = UrlUtils.getParameter(url, "chaptername");
        if (TextUtils.isEmpty(book.getChapterName()) && !chapterName.isEmpty()) {
            book.setChapterName(chapterName);
        }
        // Position comes from the URL only for a new record, so a stored reading position is never
        // overwritten; missing or bad numbers become 0.
        if (stored == null) {
            book.setChapterIndex(toInt(UrlUtils.getParameter(url, "chapterindex")));
            book.setPageNum(toInt(UrlUtils.getParameter(url, "pagenum")));
        }
        if (TextUtils.isEmpty(book.getBookUrl())) {
            // The first URL seen is kept as the book URL.
            book.setBookUrl(url);
        }
        return book;
    }

    /** Same as {@link #create}. */
    public static CollectedBookBean parseBookBean(CollectedBookBean stored, String url) {
        return create(stored, url);
    }

    /** Same as {@link #create}. */
    public static CollectedBookBean obtainBook(CollectedBookBean stored, String url) {
        return create(stored, url);
    }

    private static int toInt(String text) {
        // e.g. "", null or "3a" gives 0.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
