/*
 * Handles the cancel button of the note edit dialog by only dismissing it, so nothing is written
 * back and the note keeps its earlier text.
 */
package com.qd.smreader.favorite.ndview;

import android.content.DialogInterface;

/**
 * Closes the note dialog and drops the edit.
 */
final class NoteCancelClickListener implements DialogInterface.OnClickListener {

    final BookNoteAdapter.EditNoteClickListener editListener;

    NoteCancelClickListener(BookNoteAdapter.EditNoteClickListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
