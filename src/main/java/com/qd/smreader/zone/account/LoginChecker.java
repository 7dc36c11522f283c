package com.qd.smreader.zone.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qd.smreader.util.ActivityLauncher;

/**
 * The signed-in account (kept across restarts) and work that needs one: the login is asked for
 * first when nobody is signed in.
 */
public final class LoginChecker {
    private static final String PREFS = "account";
    /**
     * One instance for the whole process, created when the class loads.
     */
    private static final LoginChecker INSTANCE = new LoginChecker();

    /**
     * Holds one callback only. A new showLogin replaces an earlier one, which then never runs.
     */
    private LoginCallback pending;

    private LoginChecker() {
    }

    public static LoginChecker getInstance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        // Being signed in means an account is stored in the prefs, so it survives restarts.
        return getAccount() != null;
    }

    /** The signed-in account, null when signed out. */
    public String getAccount() {
        return prefs().getString("account", null);
    }

    /**
     * Calls back at once when signed in, else after a successful login.
     */
    public void checkLogin(Activity activity, LoginCallback callback) {
        if (isLogined()) {
            // A null callback is allowed and only skips the call.
            if (callback != null) {
                callback.logined();
            }
            return;
        }
        showLogin(activity, callback);
    }

    /**
     * Opens the login screen; callback (may be null) runs when that login succeeds.
     */
    public synchronized void showLogin(Activity activity, LoginCallback callback) {
        // Stored even when activity is null, so a login finished later still runs it.
        pending = callback;
        if (activity != null) {
            activity.startActivity(new Intent(activity, ChangeAccountActivity.class));
        }
    }

    /**
     * The login screen signed the account in: store it and run the waiting callback.
     */
    public void onLogined(String account, String nickname) {
        // apply writes to disk in the background, but getAccount sees the new value at once.
        prefs().edit().putString("account", account).putString("nickname", nickname).apply();
        LoginCallback callback;
        // Taken and cleared under the lock so the callback runs at most once. It is called outside
        // the lock.
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback != null) {
            callback.logined();
        }
    }

    private static SharedPreferences prefs() {
        // Uses the application context, so no activity is needed to read or write the account.
        return ActivityLauncher.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Work to run once signed in.
     */
    public interface LoginCallback {
        void logined();
    }
}
