package com.qd.smreader.favorite.ndview;

import android.content.DialogInterface;

/**
 * Back or a tap outside drops the edit like the cancel button.
 */
final class NoteDialogCancelListener implements DialogInterface.OnCancelListener {

    final BookNoteAdapter.EditNoteClickListener editListener;

    NoteDialogCancelListener(BookNoteAdapter.EditNoteClickListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Nothing is saved here either, so the note keeps its text as it does on cancel.
        dialog.dismiss();
    }
}
