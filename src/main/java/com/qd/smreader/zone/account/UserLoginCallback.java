/*
 * When LoginChecker reports a login, opens UserEditActivity with request code 9 from the phone
 * lock's activity, which it reaches through the ChangePhoneLockClickListener it was given.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;

import com.qd.smreader.bookshelf.usergrade.UserEditActivity;

/**
 * 登录成功后的回调
 */
final class UserLoginCallback implements LoginChecker.LoginCallback {
    UserLoginCallback(ChangePhoneLockClickListener listener) {
        this.lockClickListener = listener;
    }

    public final void logined() {
        Intent i = new Intent(lockClickListener.phoneLock.activity, UserEditActivity.class);
        lockClickListener.phoneLock.activity.startActivityForResult(i, 9);
    }

    final ChangePhoneLockClickListener lockClickListener;
}
