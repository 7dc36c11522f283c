/*
 * Eagerly built singleton whose only work is to pass a page's listener on to the
 * ChapterDownloadManager singleton, so callers register through this one entry point.
 */
package com.qd.smreader.newreader.model.collect.chapter;

import com.qd.smreader.newreader.model.chapterbuy.ChapterBuyListener;
import com.qd.smreader.newreader.model.chapterbuy.ChapterDownloadManager;

/**
 * 书架书籍的章节加载入口
 */
public class ChapterLoader {
    private static final ChapterLoader INSTANCE = new ChapterLoader();

    private ChapterLoader() {
    }

    public static ChapterLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 登记接收章节下载进度的页面
     */
    public final void setListener(ChapterBuyListener listener) {
        // Delegates directly and keeps no reference to the listener here.
        ChapterDownloadManager.getInstance().setListener(listener);
    }
}
