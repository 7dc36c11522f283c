/*
 * Converts dp to pixels through ActivityLauncher.dipToPx, the same call DensityUtil.dpToPx makes.
 */
package com.qd.smreader.base.util;

import com.qd.smreader.util.ActivityLauncher;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * dp to pixels.
     */
    public static int dp(float dp) {
        return ActivityLauncher.dipToPx(dp);
    }
}
