package com.qd.smreader.common;

import android.text.TextUtils;

/**
 * Joins URL parts and adds the query parameters every server request carries.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * The URL with the common parameters added, so callers may go on with "&name=value".
     */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + "os=android";
    }

    /**
     * Appends tail to base: a query ("a=b" or "?a=b"/"&a=b") with the right separator, a path
     * segment with one slash; an absolute tail URL is the result as it is.
     */
    public static String join(String base, String tail) {
        // An empty base returns tail unchanged, which may be null.
        if (TextUtils.isEmpty(base) || (tail != null && (tail.startsWith("http://") || tail.startsWith("https://")))) {
            return tail;
        }
        if (TextUtils.isEmpty(tail)) {
            return base;
        }
        // A base ending in "=", "?" or "&" takes tail verbatim, e.g. "x?id=" + "5" gives "x?id=5".
        if (base.endsWith("=") || base.endsWith("?") || base.endsWith("&")) {
            return base + tail;
        }
        if (tail.startsWith("?") || tail.startsWith("&")) {
            tail = tail.substring(1);
        } else if (tail.indexOf('=') < 0) {
            return base.endsWith("/") || tail.startsWith("/") ? base + tail : base + "/" + tail;
        }
        // For example, join("p?a=1", "?b=2") gives "p?a=1&b=2".
        return base + (base.indexOf('?') < 0 ? "?" : "&") + tail;
    }
}
