/*
 * Downloads one chapter when run and passes a LoadCallback that reports back through the shared
 * list and latch, so a caller that starts several tasks can await the latch and then read how many
 * succeeded.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.voicebook.common.TrackDownloadHelper;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class ChapterLoadTask implements Runnable {
    final ChapterRepository model;
    final ROBookChapter chapter;
    final List loaded;
    final CountDownLatch latch;

    ChapterLoadTask(ChapterRepository model, ROBookChapter chapter, List loaded, CountDownLatch latch) {
        this.model = model;
        this.chapter = chapter;
        this.loaded = loaded;
        this.latch = latch;
    }

    @Override
    public final void run() {
        TrackDownloadHelper.Companion.downloadChapter(chapter, new LoadCallback(this));
    }
}
