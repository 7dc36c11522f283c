/*
 * A singleton that hands zone-screen result dialogs, unchanged, to the shared ResultDialogHelper
 * instance.
 */
package com.qd.smreader.zone.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.smreader.common.ResultMessage;

/**
 * Result dialogs of the zone (store) screens; see {@link ResultDialogHelper}.
 */
public final class ZoneDialogHelper {
    private static final ZoneDialogHelper INSTANCE = new ZoneDialogHelper();

    private ZoneDialogHelper() {
    }

    public static ZoneDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity, ResultMessage result, DialogInterface.OnClickListener cancelListener,
                           boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        // Every argument passes through in the same order, so how the dialog and its listeners
        // behave is decided by ResultDialogHelper.
        ResultDialogHelper.getInstance().showResultDialog(activity, result, cancelListener, cancelable, dismissListener);
    }
}
