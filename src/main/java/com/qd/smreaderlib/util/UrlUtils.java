/*
 * Fixes the charset to UTF-8 so callers need not name one.
 */
package com.qd.smreaderlib.util;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * UTF-8 URL form encoding.
     */
    public static String encode(String text) {
        return EncodeUtils.urlEncode(text, "UTF-8");
    }
}
