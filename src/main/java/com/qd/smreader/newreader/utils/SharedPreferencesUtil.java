/*
 * Wraps one private SharedPreferences file, "reader_settings", behind a lazily created singleton
 * with typed getters and setters.
 */
package com.qd.smreader.newreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;

/**
 * The reader's settings store (defaults 0 and false).
 */
public final class SharedPreferencesUtil {

    private static volatile SharedPreferencesUtil instance;

    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        prefs = context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    // ApplicationInit.appContext is read on the first call, so it must already be
                    // set by then; holding the application context keeps no activity alive.
                    instance = new SharedPreferencesUtil(ApplicationInit.appContext);
                }
            }
        }
        return instance;
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
