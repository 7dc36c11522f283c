/*
 * Keeps the listening screen's current book and the last fetched catalog as shared singleton
 * state. CatalogEmitter writes the catalog and the pulling flag on whichever thread subscribes to
 * loadCatalog, so both fields are volatile. They are read back through isPulling or reused by
 * later loads.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import io.reactivex.Single;

import java.util.List;

/**
 * 听书的当前书籍及其章节目录
 */
public class CatalogRepository {
    private static volatile CatalogRepository INSTANCE;
    private volatile CollectedBookBean currentBook;
    /**
     * True only while CatalogEmitter is waiting on the server.
     */
    volatile boolean pulling;
    /**
     * Last successful catalog; a failed fetch leaves it unchanged.
     */
    volatile ROChapterCatalog catalog;

    private CatalogRepository() {
    }

    public static CatalogRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (CatalogRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CatalogRepository();
                }
            }
        }
        return INSTANCE;
    }

    public final void setCurrentBook(CollectedBookBean book) {
        currentBook = book;
    }

    public final CollectedBookBean getCurrentBook() {
        return currentBook;
    }

    /**
     * 是否正在从服务端拉取目录
     */
    public final boolean isPulling() {
        return pulling;
    }

    /**
     * 加载书籍的章节列表；refresh 为 false 时沿用已加载的同一本书的目录。失败时为空列表
     */
    public final Single<List<ROBookChapter>> loadCatalog(CollectedBookBean book, boolean refresh) {
        return Single.create(new CatalogEmitter(this, book, refresh));
    }
}
