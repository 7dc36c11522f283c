/*
 * Click handler for ChangePhoneLock's buttons; each of the three handled buttons ends by finishing
 * the phone lock, and other ids are ignored.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ActionLogger;
import com.qd.smreader.zone.ndaction.ActionSender;

final class ChangePhoneLockClickListener implements View.OnClickListener {
    ChangePhoneLockClickListener(ChangePhoneLock phoneLock) {
        this.phoneLock = phoneLock;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                // The bottom button runs the lock's stored action through ActionSender for the
                // lock's activity, then closes the lock.
                ActionSender.from(phoneLock.activity).execute(phoneLock.action, false);
                phoneLock.finish();
                return;
            case R.id.right_view:
                // The lock is finished right after checkLogin is called, and the user edit screen
                // opens through UserLoginCallback when LoginChecker calls logined().
                LoginChecker.getInstance().checkLogin(phoneLock.activity, new UserLoginCallback(this));
                ActionLogger.log(v.getContext(), 50301, "我的账户—我的昵称");
                phoneLock.finish();
                return;
            case R.id.common_back:
                phoneLock.finish();
                return;
        }
    }

    final ChangePhoneLock phoneLock;
}
