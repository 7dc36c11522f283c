/*
 * Source that emits one placeholder object and never completes; notifyChapterProgress uses it only
 * to move a progress update onto the main thread.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class EmptyChapterSource implements ObservableOnSubscribe<Object> {

    final ChapterDownloadManager owner;

    EmptyChapterSource(ChapterDownloadManager chapterDownloadManager) {
        this.owner = chapterDownloadManager;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        emitter.onNext(new Object());
    }
}
