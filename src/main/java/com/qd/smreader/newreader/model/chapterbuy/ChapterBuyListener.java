package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.disposables.Disposable;

/**
 * Callback surface of the page that hosts the buy or download flow.
 */
public interface ChapterBuyListener {

    /**
     * 下载进度回调
     *
     * @param chapter  ROBookChapter
     * @param status   int
     * @param progress int
     * @param totalLen long
     */
    void notifyChapterProgress(ROBookChapter chapter, int status, int progress, long totalLen);

    /**
     * 通知走听书/阅读
     *
     * @param isDownload boolean
     * @param chapter    ROBookChapter
     */
    void notifyChapter(boolean isDownload, ROBookChapter chapter);

    /**
     * 添加Disposable
     *
     * @param disposable Disposable
     */
    void addDisposable(Disposable disposable);
}
