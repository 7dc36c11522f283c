/*
 * Handles keys on the purchase tip dialog. Only the back key is consumed, and its release
 * dismisses the dialog, removes it from the owner's dialog holder and reports a cancel through the
 * emitter's callback. Other keys return false and pass on.
 */
package com.qd.smreader.newreader.model.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the purchase tip cancels it, as the cancel button does.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final AutoPayDialogEmitter emitter;

    DialogKeyListener(AutoPayDialogEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            emitter.owner.dialogHolder.unregister(dialog);
            emitter.callback.onCancel();
        }
        return true;
    }
}
