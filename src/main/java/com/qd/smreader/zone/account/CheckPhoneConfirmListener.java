/*
 * Dialog button handler that dismisses the dialog first and then calls onConfirmed on
 * CheckPhoneNumberActivity, so the confirm logic runs with the dialog already closed.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class CheckPhoneConfirmListener implements DialogInterface.OnClickListener {
    CheckPhoneConfirmListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onConfirmed();
    }

    final CheckPhoneNumberActivity activity;
}
