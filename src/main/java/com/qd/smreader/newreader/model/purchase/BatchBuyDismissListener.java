package com.qd.smreader.newreader.model.purchase;

import android.content.DialogInterface;

/**
 * A closed batch-buy dialog is forgotten, and the page stops waiting.
 */
final class BatchBuyDismissListener implements DialogInterface.OnDismissListener {
    final BatchBuyDialogEmitter emitter;

    BatchBuyDismissListener(BatchBuyDialogEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs on every close, cancelled or not. The holder drops the dialog and the page always
        // hears onLoadFinished.
        emitter.owner.dialogHolder.unregister(dialog);
        emitter.callback.onLoadFinished();
    }
}
