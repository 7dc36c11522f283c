package com.qd.smreader.ui.util;

import android.app.Activity;

public final class ActivityChecker {

    private ActivityChecker() {
    }

    /**
     * True if the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isValid(Activity activity) {
        // Activity.isDestroyed needs API 17; it catches activities already torn down but not yet
        // collected.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
