/*
 * Dialog button handler that only dismisses the dialog; the CheckPhoneNumberActivity it holds is
 * never used.
 */
package com.qd.smreader.zone.account;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final CheckPhoneNumberActivity activity;
}
