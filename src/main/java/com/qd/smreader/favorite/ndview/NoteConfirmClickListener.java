/*
 * Handles the confirm button of the note edit dialog: copies the EditText's text into the note at
 * the edit listener's position, refreshes the list, notifies the adapter's listener and then
 * closes the dialog.
 */
package com.qd.smreader.favorite.ndview;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the edited text in the note, redraws the list and tells the adapter's listener.
 */
final class NoteConfirmClickListener implements DialogInterface.OnClickListener {

    final BookNoteAdapter.EditNoteClickListener editListener;

    final EditText editText;

    NoteConfirmClickListener(BookNoteAdapter.EditNoteClickListener editListener, EditText editText) {
        this.editListener = editListener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookNoteAdapter adapter = editListener.adapter();
        adapter.notes.get(editListener.position).setContent(editText.getText().toString());
        adapter.notifyDataSetChanged();
        // The adapter's listener is optional; when it is null, only the change callback is
        // skipped.
        if (adapter.listener != null) {
            adapter.listener.onDataChanged();
        }
        dialog.dismiss();
    }
}
