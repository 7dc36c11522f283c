/*
 * Builds a GET URL for a chapter report by appending query parameters to the report address, then
 * sends it. Each setter returns the builder, so calls chain; parameters appear in the order the
 * setters were called, and a setter called twice adds its parameter twice. The reply is only
 * logged, so callers learn nothing of success or failure.
 */
package com.qd.smreader.util;

import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.Callback;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreaderlib.util.EncodeUtils;
import com.qd.smreaderlib.util.Logger2;

import okhttp3.Call;

/**
 * A wrong-content report of a chapter, sent to the server's report address (params bookid, chapterid, content,
 * type and state).
 */
public final class ReportBuilder {
    /**
     * Each parameter is appended after an '&' onto whatever address UrlHelper returns.
     */
    private final StringBuilder url = new StringBuilder(UrlHelper.buildUrl(UrlConstants.REPORT_URL));

    public ReportBuilder setBookId(String bookId) {
        return add("bookid", bookId);
    }

    public ReportBuilder setChapterId(String chapterId) {
        return add("chapterid", chapterId);
    }

    public ReportBuilder setContent(String content) {
        return add("content", content);
    }

    public ReportBuilder setType(String type) {
        return add("type", type);
    }

    public ReportBuilder setState(String state) {
        return add("state", state);
    }

    /** Sends the report; the answer is only logged. */
    public void send() {
        HttpClient.get().url(url.toString()).build().execute(new Callback() {
            @Override
            public void onResponse(Object response, int id) {
                Logger2.e("report sent");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger2.e(e);
            }
        });
    }

    private ReportBuilder add(String name, String value) {
        // A null value sends an empty parameter; other values go through EncodeUtils.urlEncode
        // with UTF-8, while names are appended as given.
        url.append('&').append(name).append('=').append(value == null ? "" : EncodeUtils.urlEncode(value, "UTF-8"));
        return this;
    }
}
