/*
 * Source of a batch task's download stream: only when the task prompts for an auto-load request
 * and pays automatically does it show the start toast and waiting dialog, mark the task running,
 * and emit the task's chapter list once; every other case just completes, so nothing is
 * downloaded.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class ChapterSubscribeSource implements ObservableOnSubscribe<List<ROBookChapter>> {

    /**
     * Owner task.
     */
    final BatchDownloadTask owner;

    /**
     * Whether loading was requested automatically.
     */
    final boolean autoLoad;

    /**
     * Constructor.
     */
    ChapterSubscribeSource(BatchDownloadTask owner, boolean autoLoad) {
        this.owner = owner;
        this.autoLoad = autoLoad;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<ROBookChapter>> emitter) {
        // ChapterPaymentLoader returns true for both shouldPrompt and isAutoPay, so for it only
        // autoLoad decides.
        if (owner.shouldPrompt(autoLoad)) {
            if (autoLoad) {
                if (owner.isAutoPay()) {
                    if (!TextUtils.isEmpty(owner.startToast)) {
                        ProgressBar.show(owner.startToast);
                    }

                    ChapterDownloadManager.getInstance().showWaiting();
                    owner.running = true;

                    emitter.onNext(owner.chapters);
                    // The list is the only item: completing ends the run and reports its result.
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onComplete();
        }
    }
}
