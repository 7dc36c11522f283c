package com.qd.smreader.zone.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.util.ActivityLauncher;

/**
 * Dialogs that explain a failed server result, such as a balance too low to pay.
 */
public final class ResultDialogHelper {
    private static final ResultDialogHelper INSTANCE = new ResultDialogHelper();

    private ResultDialogHelper() {
    }

    public static ResultDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the result's message; when the result carries a URL (e.g. the recharge page) the
     * positive button opens it. cancelListener is the negative button, dismissListener (may be
     * null) runs when the dialog goes.
     */
    public void showResultDialog(final Activity activity, final ResultMessage result,
                                 final DialogInterface.OnClickListener cancelListener, final boolean cancelable,
                                 final DialogInterface.OnDismissListener dismissListener) {
        // A missing or finishing activity cannot host a dialog, so the call is dropped and neither
        // listener runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Callers may be on a worker thread, such as a pull callback. The dialog is always built
        // and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle(R.string.models_result_title);
                // A null result, or one with an empty message, falls back to the generic failed
                // text.
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    builder.setMessage(result.getMessage());
                } else {
                    builder.setMessage(R.string.models_result_failed);
                }
                final String url = result != null ? result.getUrl() : null;
                // Without a URL the dialog has only the negative button.
                if (!TextUtils.isEmpty(url)) {
                    builder.setPositiveButton(R.string.models_recharge, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityLauncher.openUrl(activity, url);
                        }
                    });
                }
                builder.setNegativeButton(R.string.models_cancel, cancelListener)
                        .setCancelable(cancelable)
                        .setOnDismissListener(dismissListener)
                        .show();
            }
        });
    }
}
