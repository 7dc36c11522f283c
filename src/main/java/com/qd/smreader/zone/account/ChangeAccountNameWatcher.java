/*
 * Text watcher that keeps ChangeAccountActivity's login button enabled only while isFormComplete
 * returns true; the before and after hooks do nothing.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangeAccountNameWatcher implements TextWatcher {
    ChangeAccountNameWatcher(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check runs on every change, deletions included, so the button follows each
        // keystroke.
        if (ChangeAccountActivity.isFormComplete(activity)) {
            activity.loginButton.setEnabled(true);
        } else {
            activity.loginButton.setEnabled(false);
        }
    }

    public final void afterTextChanged(Editable s) {
    }

    final ChangeAccountActivity activity;
}
