package com.qd.smreader.base.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads query parameters of a URL, also one wrapped in an action such as "ndaction:x(url)".
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The decoded value of the first parameter called name (case-insensitive), or "" when absent.
     */
    public static String getParameter(String url, String name) {
        // A null url or name gives "", the same as an absent parameter.
        if (url == null || name == null) {
            return "";
        }
        int start = url.indexOf('?');
        // Without '?' the whole string is taken as the query, so a bare "a=1&b=2" is read as well.
        String query = start < 0 ? url : url.substring(start + 1);
        if (query.endsWith(")")) {
            query = query.substring(0, query.length() - 1);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or with an empty name; only the first match counts.
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A malformed escape such as "%zz" returns the raw value undecoded.
                    return pair.substring(eq + 1);
                }
            }
        }
        return "";
    }
}
