/*
 * Click handler for ChangeAccountActivity that hides the soft keyboard for the account and
 * password fields and clears the focus of each, so neither input stays active after the tap.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.ActivityLauncher;

final class ChangeAccountClearFocusListener implements View.OnClickListener {
    ChangeAccountClearFocusListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        ActivityLauncher.hideKeyboard(activity.accountEdit);
        activity.accountEdit.clearFocus();
        ActivityLauncher.hideKeyboard(activity.passwordEdit);
        activity.passwordEdit.clearFocus();
    }

    final ChangeAccountActivity activity;
}
