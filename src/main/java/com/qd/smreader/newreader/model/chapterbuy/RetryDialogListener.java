/*
 * Dialog button handler that stops the download task registered under the message's book ID; when
 * no task is stored for that book, the click does nothing.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.content.DialogInterface;

import com.qd.smreader.common.ResultMessage;

final class RetryDialogListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager owner;

    /**
     * Chapter result message.
     */
    final ResultMessage message;

    /**
     * Constructor.
     */
    RetryDialogListener(ChapterDownloadManager owner, ResultMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // putTask keys tasks by book ID, so only the latest task for this book is stopped.
        final BatchDownloadTask task = owner.tasks.get(message.getBookId());
        if (task != null) {
            task.stop();
        }
    }
}
