package com.qd.smreader;

import android.content.Context;
import android.util.Log;

/**
 * Statistics event log. Events are written to the system log with their id and label.
 */
public final class ActionLogger {

    private static final String TAG = "ActionLogger";

    private ActionLogger() {
    }

    public static void log(Context context, int eventId, String label) {
        log(eventId, label);
    }

    public static void log(int eventId, String label) {
        // Written at info level as "<id> <label>", e.g. "12 open".
        Log.i(TAG, eventId + " " + label);
    }
}
