package com.qd.smreader.zone.search;

import com.qd.smreader.UrlConstants;

/**
 * Search pages are style pages: urlPrefix + page id.
 */
public final class SearchConstants {
    /** Kept in step with the server base by UrlConstants.setBaseUrl. */
    public static String urlPrefix = UrlConstants.STYLE_PAGE_URL + "?id=";

    /**
     * Not instantiated. A search page URL is urlPrefix plus the page id, e.g. urlPrefix + "12".
     */
    private SearchConstants() {
    }
}
