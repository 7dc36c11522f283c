package com.qd.smreader.zone.ndaction;

import java.io.Serializable;

/**
 * Actions the server hands out as "ndaction:name(url)" strings.
 */
public class NdAction {
    public static final String PREFIX = "ndaction:";

    /**
     * The entity of an "ndaction:name(url)" string, or null when the text is no such action.
     */
    public static Entity parse(String text) {
        // Null for null text, or for text that does not start with the exact lowercase prefix.
        if (text == null || !text.startsWith(PREFIX)) {
            return null;
        }
        String body = text.substring(PREFIX.length());
        int open = body.indexOf('(');
        // "ndaction:name" with no parenthesis gives an empty URL.
        if (open < 0) {
            return new Entity(body.trim(), "", "");
        }
        int close = body.lastIndexOf(')');
        String url = close > open ? body.substring(open + 1, close) : body.substring(open + 1);
        return new Entity(body.substring(0, open).trim(), url.trim(), "");
    }

    /**
     * One action: its name, its URL and any extra text.
     */
    public static class Entity implements Serializable {
        private static final long serialVersionUID = 1L;

        final String action;
        final String url;
        final String extra;

        public Entity(String action, String url, String extra) {
            this.action = action;
            this.url = url;
            this.extra = extra;
        }

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
