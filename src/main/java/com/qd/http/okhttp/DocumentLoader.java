package com.qd.http.okhttp;

import org.w3c.dom.Document;

/**
 * Blocking XML loads.
 */
public final class DocumentLoader {

    private static final DocumentLoader INSTANCE = new DocumentLoader();

    private DocumentLoader() {
    }

    public static DocumentLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The parsed XML at the URL, or null.
     */
    public Document load(String url) {
        // This blocks on the network, so call it off the main thread. It returns null on any
        // failure.
        return OkHttpHelper.getDocument(url);
    }
}
