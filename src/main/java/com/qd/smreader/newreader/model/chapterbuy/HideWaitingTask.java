/*
 * UI-thread task posted by hideWaiting that hides the waiting dialog of the activity captured at
 * posting time, which may no longer be the current one.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.payment.SafeRunnable;

final class HideWaitingTask extends SafeRunnable {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * Target buy page.
     */
    final BaseActivity activity;

    /**
     * Constructor.
     */
    HideWaitingTask(ChapterDownloadManager manager, BaseActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * Hides the waiting dialog.
     */
    @Override
    public final void run() {
        activity.hideWaiting();
    }
}
