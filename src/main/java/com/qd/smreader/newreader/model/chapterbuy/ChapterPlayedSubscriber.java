/*
 * Main-thread consumer built by notifyChapterProgress for listeners that are not
 * ChapterLiveDataHolder; it carries one progress update and forwards it when its single trigger
 * item arrives.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.functions.Consumer;

final class ChapterPlayedSubscriber implements Consumer<Object> {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager owner;

    /**
     * Target chapter.
     */
    final ROBookChapter chapter;

    /**
     * Status and progress passed to the listener.
     */
    final int status, result;

    /**
     * Length passed to the listener.
     */
    final long length;

    /**
     * Constructor.
     */
    ChapterPlayedSubscriber(ChapterDownloadManager owner, ROBookChapter chapter, int status, int result, long length) {
        this.owner = owner;
        this.chapter = chapter;
        this.status = status;
        this.result = result;
        this.length = length;
    }

    @Override
    public final void accept(Object ignored) {
        // Updates are dropped once clearListener has run, because it resets the attached flag.
        if (owner.listenerAttached) {
            owner.listener.notifyChapterProgress(this.chapter, status, result, length);
        }
    }

}
