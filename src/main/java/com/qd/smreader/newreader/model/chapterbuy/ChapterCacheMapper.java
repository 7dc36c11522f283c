/*
 * Stream step that downloads each chapter through its owner task while the task is running,
 * records it as done on success, and always passes the chapter on unchanged.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.functions.Function;

final class ChapterCacheMapper implements Function {

    /**
     * Owner task.
     */
    final BatchDownloadTask owner;

    /**
     * Constructor
     */
    ChapterCacheMapper(BatchDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        ROBookChapter chapter = (ROBookChapter) obj;
        // A stopped task skips the download, but the chapter still flows on.
        if (owner.running && owner.downloadChapter(chapter)) {
            owner.onChapterDone(chapter);
        }
        return chapter;
    }
}
