/*
 * Focus handler for CheckPhoneNumberActivity's inputs. Gaining focus shows the keyboard for that
 * view and losing it hides it, and nothing happens while the activity's ignoreFocusChange flag is
 * set.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.ActivityLauncher;

final class CheckPhoneFocusListener implements View.OnFocusChangeListener {
    CheckPhoneFocusListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!activity.ignoreFocusChange) {
            if (!hasFocus) {
                ActivityLauncher.hideKeyboard(v);
            } else {
                ActivityLauncher.showKeyboard(v);
            }
        }
    }

    final CheckPhoneNumberActivity activity;
}
