package com.qd.smreaderlib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * URL form encoding in the charset; the text unchanged if the charset is unknown.
     */
    public static String urlEncode(String text, String charset) {
        // Null in gives null out.
        if (text == null) {
            return null;
        }
        try {
            // Form encoding turns a space into '+': "a b" gives "a+b".
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            // Callers get the raw text back and cannot tell that encoding failed.
            Logger2.e(e);
            return text;
        }
    }
}
