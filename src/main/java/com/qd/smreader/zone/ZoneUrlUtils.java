package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.smreader.base.net.UrlUtils;

/**
 * Ids carried by zone URLs.
 */
public final class ZoneUrlUtils {

    private ZoneUrlUtils() {
    }

    /**
     * The "id" parameter of a URL, or the value itself when it is a number; 0 otherwise.
     */
    public static int parseId(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        String id = UrlUtils.getParameter(url, "id");
        // A bare value with no '=' is taken as the id itself: "123" gives 123.
        if (TextUtils.isEmpty(id) && url.indexOf('=') < 0) {
            id = url;
        }
        try {
            // Surrounding spaces are allowed. Non-numeric text or a number outside the int range
            // gives 0.
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
