/*
 * Converts density-independent pixels to whole pixels by handing the value to
 * ActivityLauncher.dipToPx.
 */
package com.qd.smreader.base.util;

import com.qd.smreader.util.ActivityLauncher;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(float dp) {
        return ActivityLauncher.dipToPx(dp);
    }
}
