/*
 * Logs a throwable with its stack trace at error level, tag smreader.
 */
package com.qd.smreader.debug.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void error(Throwable t) {
        Log.e("smreader", String.valueOf(t), t);
    }
}
