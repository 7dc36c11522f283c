/*
 * Track download callback for one chapter of a list: success marks the chapter done on the owner
 * task before notifying the list, and failure only notifies the list, so the notification happens
 * either way.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.util.List;

final class PaymentResultCallback implements TrackDownloadHelper.DownloadCallback {

    final BatchDownloadTask owner;

    final ROBookChapter chapter;

    final List chapters;

    PaymentResultCallback(BatchDownloadTask owner, ROBookChapter chapter, List chapters) {
        this.owner = owner;
        this.chapter = chapter;
        this.chapters = chapters;
    }

    @Override
    public final void onSuccess() {
        owner.onChapterDone(chapter);
        BatchDownloadTask.notifyChapters(owner, chapters);
    }

    @Override
    public final void onFailure() {
        BatchDownloadTask.notifyChapters(owner, chapters);
    }
}
