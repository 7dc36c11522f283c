/*
 * Dialog button handler that cancels the dialog it is given on any button; its manager field is
 * set but never read.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * Constructor
     */
    DismissDialogListener(ChapterDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
