/*
 * Sends text to the Android log at debug level and throwables at error level with their stack
 * trace, all under the fixed tag smreader.
 */
package com.qd.smreader.base.log;

import android.util.Log;

public final class Logger {

    private static final String TAG = "smreader";

    private Logger() {
    }

    public static void error(Throwable t) {
        // String.valueOf turns a null throwable into the text "null", so the log call always gets
        // a message.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
