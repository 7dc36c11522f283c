/*
 * Relays a cancel of the batch-buy dialog to the page's callback, which it reaches through the
 * emitter that built the dialog.
 */
package com.qd.smreader.newreader.model.purchase;

import android.content.DialogInterface;

/**
 * A cancelled batch-buy dialog cancels the page's request.
 */
final class BatchBuyCancelListener implements DialogInterface.OnCancelListener {
    final BatchBuyDialogEmitter emitter;

    BatchBuyCancelListener(BatchBuyDialogEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        emitter.callback.onCancel();
    }
}
