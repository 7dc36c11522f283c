/*
 * Adapts the ChapterBuyListener callbacks to batch-download names. Each default method forwards
 * its arguments unchanged to one abstract method, so an implementer overrides only the three on
 * methods.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.util.List;

/**
 * A buy listener that also takes the chapter list; the ChapterBuyListener calls reach its own
 * methods.
 */
public interface BatchDownloadListener extends ChapterBuyListener {

    void onCurrentChapterChanged(boolean success, ROBookChapter chapter);

    void onChapterDownloaded(ROBookChapter chapter, int index, int total, long size);

    void onChapterListLoaded(List<ROBookChapter> chapters);

    @Override
    default void notifyChapter(boolean isDownload, ROBookChapter chapter) {
        onCurrentChapterChanged(isDownload, chapter);
    }

    @Override
    default void notifyChapterProgress(ROBookChapter chapter, int status, int progress, long totalLen) {
        // Arguments pass by position, so ChapterBuyListener's status and progress arrive as index
        // and total, and implementers must read them with that mapping.
        onChapterDownloaded(chapter, status, progress, totalLen);
    }

    default void notifyChapterList(List<ROBookChapter> chapters) {
        onChapterListLoaded(chapters);
    }
}
