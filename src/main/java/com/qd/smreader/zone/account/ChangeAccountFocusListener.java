/*
 * Focus handler for ChangeAccountActivity's inputs that shows or hides the keyboard, doing nothing
 * while the activity's ignoreFocusChange flag is set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.ActivityLauncher;

final class ChangeAccountFocusListener implements View.OnFocusChangeListener {
    ChangeAccountFocusListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!activity.ignoreFocusChange) {
            // The keyboard is hidden only when this view lost focus and the account field does not
            // hold it; every other case shows it and clears keyboardHidden.
            if ((!hasFocus) && (!activity.accountEdit.hasFocus())) {
                ActivityLauncher.hideKeyboard(v);
            } else {
                ActivityLauncher.showKeyboard(v);
                activity.keyboardHidden = false;
            }
        }
    }

    final ChangeAccountActivity activity;
}
