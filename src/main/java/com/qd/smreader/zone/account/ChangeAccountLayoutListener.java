/*
 * Resize handler for ChangeAccountActivity's layout that posts message 3, with the old bottom in
 * arg1, to the activity's handler.
 */
package com.qd.smreader.zone.account;

import android.os.Message;

import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.util.ActivityLauncher;

final class ChangeAccountLayoutListener implements MyLinearLayout.OnResizeListener {
    ChangeAccountLayoutListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResize(int oldBottom, int curBottom) {
        // Only growth counts: a bottom moving from 700 to 1200 is 500 px, which posts only if 180
        // dp is under 500 px, and a null handler skips it.
        if ((curBottom - oldBottom > ActivityLauncher.dipToPx(180.0F)) && (activity.handler != null)) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = oldBottom;
            activity.handler.sendMessage(msg);
        }
    }

    final ChangeAccountActivity activity;
}
