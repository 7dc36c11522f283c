/*
 * Confirm button of the subscribe dialog: saves the auto-buy choice from the dialog's toggle view,
 * then starts the active task's download with true.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.content.DialogInterface;
import android.view.View;

import com.qd.smreader.newreader.model.repository.BookCatalogRepository;

final class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * View of subscribe dialog.
     */
    final View view;

    /**
     * Active task.
     */
    final BatchDownloadTask task;

    /**
     * Constructor.
     */
    ConfirmDialogListener(ChapterDownloadManager manager, View view, BatchDownloadTask task) {
        this.manager = manager;
        this.view = view;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null view counts as not selected, so auto-buy is switched off.
        BookCatalogRepository.getInstance().setAutoBuy(view != null && view.isSelected());
        if (task != null) {
            task.startDownload(true);
        }
    }
}
