/*
 * Carries a chapter download result back to its ChapterLoadTask: success appends a marker to the
 * shared list, and both outcomes count the latch down.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.voicebook.common.TrackDownloadHelper;

final class LoadCallback implements TrackDownloadHelper.DownloadCallback {
    final ChapterLoadTask task;

    LoadCallback(ChapterLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        this.task.loaded.add("1");
        this.task.latch.countDown();
    }

    @Override
    public final void onFailure() {
        // Counting down on failure as well keeps a waiter from blocking forever when one chapter
        // fails.
        this.task.latch.countDown();
    }
}
