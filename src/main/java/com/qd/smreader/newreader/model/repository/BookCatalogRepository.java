/*
 * Holds the book catalog entry point, the auto-buy switch and the paid-chapter download address in
 * one lazily created singleton. loadCatalog wraps fetchCatalog in a Single, so the blocking HTTP
 * request runs only when subscribed. The listening catalog loader also calls fetchCatalog
 * directly. setAutoBuy writes the flag that ReaderManager.isAutoPayEnabled reads back.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.http.okhttp.XmlHttpClient;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.newreader.utils.SharedPreferencesUtil;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;
import com.qd.smreaderlib.util.UrlUtils;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import io.reactivex.Single;

/**
 * 书籍目录与章节下载设置
 */
public class BookCatalogRepository {
    /**
     * Preference key shared with ReaderManager.isAutoPayEnabled; a key never written reads as
     * false.
     */
    static final String KEY_AUTO_BUY = "shared_auto_buy";
    private static volatile BookCatalogRepository INSTANCE;
    private final DownloadConfig downloadConfig = new DownloadConfig();

    private BookCatalogRepository() {
    }

    /**
     * Double-checked creation: the lock is taken only while INSTANCE is null, and the volatile
     * field lets other threads see the finished object.
     */
    public static BookCatalogRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (BookCatalogRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BookCatalogRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 加载书籍目录，并把该书设为正在阅读的书
     */
    public final Single<ROChapterCatalog> loadCatalog(String bookId) {
        return Single.create(new BookCatalogEmitter(this, bookId));
    }

    public final DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    /**
     * 设置是否自动购买后续章节
     */
    public final void setAutoBuy(boolean autoBuy) {
        SharedPreferencesUtil.getInstance().putBoolean(KEY_AUTO_BUY, autoBuy);
    }

    /**
     * 从服务端取目录；失败时为 null
     */
    static ROChapterCatalog fetchCatalog(String bookId) {
        Document document = XmlHttpClient.loadDocument(UrlHelper.buildUrl(UrlConstants.CATALOG_URL)
                + "&bookid=" + UrlUtils.encode(bookId));
        Element root = document != null ? document.getDocumentElement() : null;
        // Any result code other than "0" counts as failure and gives null, as do a missing
        // response and a missing root element.
        if (root == null || !"0".equals(XmlUtils.getNodeText(root, "resultState/code"))) {
            return null;
        }
        return ROChapterCatalog.parse(root);
    }

    public static final class DownloadConfig {
        /**
         * 付费章节下载请求地址，与章节 url 拼接使用
         */
        public String getChapterUrl() {
            return UrlHelper.buildUrl(UrlConstants.CHAPTER_DOWNLOAD_URL);
        }
    }
}
