/*
 * Converts dp to pixels by delegating to ActivityLauncher.dipToPx.
 */
package com.qd.smreader.common.util;

import com.qd.smreader.util.ActivityLauncher;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp to pixels.
     */
    public static int dipToPx(float dp) {
        return ActivityLauncher.dipToPx(dp);
    }
}
