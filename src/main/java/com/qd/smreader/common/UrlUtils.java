package com.qd.smreader.common;

import android.text.TextUtils;

/**
 * Adds the user's session token to a server URL.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String combine(String token, String url) {
        // Without a token the URL comes back unchanged.
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        // The token is encoded first and then joined as a query parameter.
        return UrlHelper.join(url, "token=" + com.qd.smreaderlib.util.UrlUtils.encode(token));
    }
}
