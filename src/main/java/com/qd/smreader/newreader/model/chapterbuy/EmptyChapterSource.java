package com.qd.smreader.newreader.model.chapterbuy;

import io.reactivex.e_2;
import io.reactivex.f;

/**
 * Emits a single placeholder and never completes; it only serves to reach the scheduler.
 */
final class EmptyChapterSource implements f<Object> {

    final ChapterDownloadManager owner;

    EmptyChapterSource(ChapterDownloadManager chapterDownloadManager) {
        this.owner = chapterDownloadManager;
    }

    @Override
    public final void a(e_2<Object> emitter) {
        Object o = new Object();
        emitter.a(o);
    }
}
