package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

/**
 * Stands in for the Ximalaya open SDK's Logger.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.d("XmSdk", String.valueOf(message));
    }
}
