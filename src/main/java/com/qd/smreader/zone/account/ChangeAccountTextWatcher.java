/*
 * Text watcher that enables ChangeAccountActivity's login button whenever isFormComplete returns
 * true and disables it otherwise; only onTextChanged does any work.
 */
package com.qd.smreader.zone.account;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangeAccountTextWatcher implements TextWatcher {
    ChangeAccountTextWatcher(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check repeats on each edit, so a change that makes the form incomplete turns the
        // button off at once.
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
