package com.qd.smreader.bookread.text;

import android.text.TextUtils;

import com.qd.smreader.common.UrlHelper;
import com.qd.smreaderlib.util.UrlUtils;

/**
 * Fills a recommend page template with book ids.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Replaces "{ids}" with the comma-separated ids and "{bookid}" with the current book id; a
     * template without them gets the values as ids and bookid parameters.
     */
    public static String buildUrl(String template, String ids, String bookId) {
        // Null or empty templates come back unchanged.
        if (TextUtils.isEmpty(template)) {
            return template;
        }
        // Null values become empty, so the placeholders are still replaced rather than left in
        // place.
        String encodedIds = ids == null ? "" : UrlUtils.encode(ids);
        String encodedId = bookId == null ? "" : UrlUtils.encode(bookId);
        // With either placeholder present nothing is appended, so a placeholder the template lacks
        // simply goes unused.
        if (template.contains("{ids}") || template.contains("{bookid}")) {
            return template.replace("{ids}", encodedIds).replace("{bookid}", encodedId);
        }
        // Only templates with neither placeholder get the values appended as parameters.
        return UrlHelper.join(template, "ids=" + encodedIds + "&bookid=" + encodedId);
    }
}
