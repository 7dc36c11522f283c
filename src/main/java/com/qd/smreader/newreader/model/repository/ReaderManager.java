/*
 * Holds the book being read as singleton state: its shelf record and its catalog. The catalog
 * loaders of this package set both together through setReadBook. The getters derive the free-text
 * base address and the chapter count from the catalog.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.UrlConstants;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.utils.SharedPreferencesUtil;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

/**
 * 正在阅读的书：书架记录与目录
 */
public class ReaderManager {
    private static volatile ReaderManager INSTANCE;
    private volatile CollectedBookBean collectedBook;
    /**
     * Starts as an empty catalog so getBaseUrl and getChapterCount work before any book is loaded;
     * the shown callers only ever set it to a non-null catalog.
     */
    private volatile ROChapterCatalog readBook = new ROChapterCatalog();

    private ReaderManager() {
    }

    public static ReaderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ReaderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReaderManager();
                }
            }
        }
        return INSTANCE;
    }

    final void setReadBook(CollectedBookBean book, ROChapterCatalog catalog) {
        collectedBook = book;
        readBook = catalog;
    }

    /**
     * 书架记录，不在书架上时为 null
     */
    public final CollectedBookBean getCollectedBook() {
        return collectedBook;
    }

    public final ROChapterCatalog getReadBook() {
        return readBook;
    }

    /**
     * 免费章节文件的地址前缀，后接章节标题
     */
    public final String getBaseUrl() {
        return UrlConstants.TEXT_URL + readBook.getBookId() + "/";
    }

    public final int getChapterCount() {
        return readBook.chapters.size();
    }

    public final boolean isAutoPayEnabled() {
        return SharedPreferencesUtil.getInstance().getBoolean(BookCatalogRepository.KEY_AUTO_BUY);
    }
}
