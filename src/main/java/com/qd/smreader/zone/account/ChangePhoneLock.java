package com.qd.smreader.zone.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.app.handyreader.R;

/**
 * The panel shown while the account's phone is locked: the bottom button runs the change-phone
 * action, the right one opens the nickname (user edit) page, back closes it.
 */
public final class ChangePhoneLock {

    final Activity activity;

    final String action;

    private final Dialog dialog;

    public ChangePhoneLock(Activity activity, String action) {
        this.activity = activity;
        this.action = action;
        // Inflated with no parent; the dialog becomes its parent below.
        View view = View.inflate(activity, R.layout.panel_change_phone_lock, null);
        // One listener serves the three buttons and tells them apart by id.
        View.OnClickListener clickListener = new ChangePhoneLockClickListener(this);
        for (int id : new int[]{R.id.btn_bottom, R.id.right_view, R.id.common_back}) {
            view.findViewById(id).setOnClickListener(clickListener);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Closes only the dialog, never the activity.
     */
    void finish() {
        dialog.dismiss();
    }
}
