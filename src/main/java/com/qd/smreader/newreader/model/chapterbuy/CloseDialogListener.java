/*
 * Dialog button handler that cancels the dialog it receives, whichever button was pressed; the
 * stored manager is not used.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * Constructor
     */
    CloseDialogListener(ChapterDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
