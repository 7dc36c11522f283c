/*
 * Message dispatcher for CheckPhoneNumberActivity: 1 finishes the activity, 2 shows the keyboard
 * on its input field, 3 calls closeLoginChain, 4 calls onInvalidPhone, and other codes go to the
 * default Handler.
 */
package com.qd.smreader.zone.account;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.util.ActivityLauncher;

final class CheckPhoneHandler extends Handler {
    CheckPhoneHandler(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.finish();
                break;
            case 2:
                // The input field may still be null when message 2 arrives, and in that case the
                // keyboard request is skipped.
                if (activity.inputEdit != null) {
                    ActivityLauncher.showKeyboard(activity.inputEdit);
                }
                break;
            case 3:
                CheckPhoneNumberActivity.closeLoginChain(activity);
                break;
            case 4:
                CheckPhoneNumberActivity.onInvalidPhone(activity);
                break;
            default:
                super.handleMessage(msg);
                break;
        }

    }

    final CheckPhoneNumberActivity activity;
}
