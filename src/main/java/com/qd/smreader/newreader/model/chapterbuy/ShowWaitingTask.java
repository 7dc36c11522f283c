/*
 * UI-thread task posted by showWaiting that shows the captured activity's waiting dialog with
 * argument 0; the activity is the one that was current when the task was posted.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.payment.SafeRunnable;

final class ShowWaitingTask extends SafeRunnable {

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
    ShowWaitingTask(ChapterDownloadManager manager, BaseActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * Shows the waiting dialog.
     */
    @Override
    public final void run() {
        activity.showWaiting(0);
    }
}
