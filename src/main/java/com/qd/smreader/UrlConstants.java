package com.qd.smreader;

import com.qd.smreader.zone.search.SearchConstants;

/**
 * Endpoints of the content server. The base URL is a setting: the system property
 * "handyreader.server" (default http://127.0.0.1:8765), or {@link #setBaseUrl(String)}.
 */
public final class UrlConstants {
    public static final String BASE_URL_PROPERTY = "handyreader.server";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";

    public static String BASE_URL;
    /** Book info (XML), params resType and resId. */
    public static String RES_INFO_URL;
    /** Voice catalog of a book (XML), param bookid. */
    public static String CATALOG_URL;
    /** Audio URL of a voice chapter (XML), params bookid and itemid. */
    public static String CHAPTER_URL;
    /** Charge info / download request of a chapter (XML), params bookid and chapterid. */
    public static String CHAPTER_DOWNLOAD_URL;
    /** Text chapters: TEXT_URL + bookId + "/" + title. */
    public static String TEXT_URL;
    /** Purchased chapters of a book (XML), params bookid and pagenum. */
    public static String PURCHASED_URL;
    /** Payment of a chapter (XML), params bookid, chapterid and referer. */
    public static String PAY_URL;
    /** Wrong content report (XML), params bookid, chapterid, content, type and state. */
    public static String REPORT_URL;
    /** The user's bookshelf file (XML). */
    public static String BOOKSHELF_URL;
    /** Skin archives: SKIN_URL + name + ".zip", or with param name. */
    public static String SKIN_URL;
    /** Avatar upload (POST of the image bytes), param account. */
    public static String AVATAR_URL;
    /** Account login, params account and password: the nickname, or HTTP 403. */
    public static String LOGIN_URL;
    /** Style config (XML). */
    public static String STYLE_URL;
    /** Style pages, param id. */
    public static String STYLE_PAGE_URL;
    /** Pages of the app's tabs, param page. */
    public static String PAGE_URL;
    /** JSON config. */
    public static String CONFIG_URL;

    static {
        // This runs at class load, so every field is set before first use. A later setBaseUrl
        // replaces them all.
        setBaseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    private UrlConstants() {
    }

    /**
     * Points every endpoint at the server under base (no trailing slash needed).
     */
    public static synchronized void setBaseUrl(String base) {
        // A null or empty base falls back to the default.
        if (base == null || base.length() == 0) {
            base = DEFAULT_BASE_URL;
        }
        // All trailing slashes are removed, so "base//" becomes "base".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        BASE_URL = base;
        RES_INFO_URL = base + "/res/info";
        CATALOG_URL = base + "/voice/catalog";
        CHAPTER_URL = base + "/voice/chapter";
        CHAPTER_DOWNLOAD_URL = base + "/chapter/download";
        // TEXT_URL and SKIN_URL end in "/" because names are appended to them.
        TEXT_URL = base + "/text/";
        PURCHASED_URL = base + "/purchased";
        PAY_URL = base + "/pay";
        REPORT_URL = base + "/report";
        BOOKSHELF_URL = base + "/bookshelf";
        SKIN_URL = base + "/skin/";
        AVATAR_URL = base + "/avatar";
        LOGIN_URL = base + "/login";
        STYLE_URL = base + "/style/config";
        STYLE_PAGE_URL = base + "/style/page";
        PAGE_URL = base + "/page";
        CONFIG_URL = base + "/config.json";
        // Search URLs follow the base too. Base "b" gives the urlPrefix "b/style/page?id=".
        SearchConstants.urlPrefix = STYLE_PAGE_URL + "?id=";
    }
}
