package com.qd.http.okhttp;

import org.w3c.dom.Document;

/**
 * Blocking XML loads.
 */
public final class XmlHttpClient {

    private static final XmlHttpClient INSTANCE = new XmlHttpClient();

    private XmlHttpClient() {
    }

    public static XmlHttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The parsed XML at the URL, or null.
     */
    public static Document loadDocument(String url) {
        // This blocks on the network, so call it off the main thread. It returns null on any
        // failure.
        return OkHttpHelper.getDocument(url);
    }
}
