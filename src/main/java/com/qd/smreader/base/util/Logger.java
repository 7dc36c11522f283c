package com.qd.smreader.base.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "smreader";

    private Logger() {
    }

    public static void log(String message) {
        // Debug level; a null message logs as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Throwable t) {
        // Error level with the stack trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * Logs name: message under the tag; cause may be null or a Throwable.
     */
    public static void log(Object cause, String tag, String message, String name) {
        // A null tag falls back to the shared tag; a cause that is not a Throwable is dropped.
        Log.d(tag == null ? TAG : tag, name + ": " + message, cause instanceof Throwable ? (Throwable) cause : null);
    }
}
