/*
 * Static wrapper whose one method passes url and name straight to the base getParameter and
 * returns its answer unchanged.
 */
package com.qd.smreader.network.util;

/**
 * Query parameter access; see {@link com.qd.smreader.base.net.UrlUtils#getParameter}.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String getParamValue(String url, String name) {
        return com.qd.smreader.base.net.UrlUtils.getParameter(url, name);
    }
}
