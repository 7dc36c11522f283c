package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.e_2;
import io.reactivex.f;

import java.util.List;

/**
 * Emits the owner's chapter list only when prompting is allowed, loading was automatic and
 * auto-pay is on; every other case completes empty.
 */
final class ChapterSubscribeSource implements f<List<ROBookChapter>> {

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
    public final void a(e_2<List<ROBookChapter>> emitter) {
        if (owner.shouldPrompt(autoLoad)) {
            if (autoLoad) {
                if (owner.isAutoPay()) {
                    if (!TextUtils.isEmpty(owner.startToast)) {
                        ProgressBar.show(owner.startToast);
                    }

                    ChapterDownloadManager.getInstance().showWaiting();
                    // Running is set before the emit, so mappers downstream see the task as
                    // active.
                    owner.running = true;

                    emitter.a(owner.chapters);
                    // The list is the only item: completing ends the run and reports its result.
                    emitter.l_();
                } else {
                    // An empty completion still reaches onComplete and handleResult.
                    emitter.l_();
                }
            } else {
                emitter.l_();
            }
        } else {
            emitter.l_();
        }
    }
}
