/*
 * Dialog button handler that cancels the clicked dialog on any button, doing nothing when the
 * dialog is null; the stored manager is never read.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * Constructor
     */
    CancelDialogListener(ChapterDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
