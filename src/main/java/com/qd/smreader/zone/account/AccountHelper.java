package com.qd.smreader.zone.account;

import android.app.Activity;
import android.content.Intent;

import com.qd.smreader.bookshelf.usergrade.UserEditActivity;

/**
 * Entry to the user's account.
 */
public final class AccountHelper {

    private AccountHelper() {
    }

    /**
     * Opens the user page, after a login when nobody is signed in.
     */
    public static void open(final Activity activity) {
        // Runs at once when signed in. Otherwise LoginChecker holds the callback until the login
        // screen succeeds.
        LoginChecker.getInstance().checkLogin(activity, new LoginChecker.LoginCallback() {
            @Override
            public void logined() {
                activity.startActivity(new Intent(activity, UserEditActivity.class));
            }
        });
    }
}
