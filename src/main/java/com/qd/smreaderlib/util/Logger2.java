/*
 * Thin wrappers over android.util.Log with one fixed tag. String.valueOf turns a null message into
 * "null", and e(Throwable) also passes the throwable so its stack trace is logged.
 */
package com.qd.smreaderlib.util;

import android.util.Log;

/**
 * The app's log; it never throws.
 */
public final class Logger2 {

    private static final String TAG = "smreader";

    private Logger2() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
