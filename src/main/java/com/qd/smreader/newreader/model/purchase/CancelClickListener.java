package com.qd.smreader.newreader.model.purchase;

import android.view.View;

/**
 * Closes the purchase tip and tells the page that the purchase was cancelled.
 */
final class CancelClickListener implements View.OnClickListener {
    final CollectedBookManager manager;
    final CollectedBookManager.Callback callback;

    CancelClickListener(CollectedBookManager manager, CollectedBookManager.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // Closes every registered purchase dialog, not only the one holding this button, before
        // the page hears onCancel.
        manager.dialogHolder.dismissAll();
        callback.onCancel();
    }
}
