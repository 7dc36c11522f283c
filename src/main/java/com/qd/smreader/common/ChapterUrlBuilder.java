package com.qd.smreader.common;

import com.qd.smreader.UrlConstants;
import com.qd.smreaderlib.util.UrlUtils;

/**
 * URL of a voice chapter's audio info, which VoiceUrlSource reads.
 */
public final class ChapterUrlBuilder {

    private ChapterUrlBuilder() {
    }

    public static String build(String bookId, String itemId) {
        // Both ids are URL-encoded before going into the query.
        return UrlHelper.buildUrl(UrlConstants.CHAPTER_URL) + "&bookid=" + UrlUtils.encode(bookId)
                + "&itemid=" + UrlUtils.encode(itemId);
    }
}
