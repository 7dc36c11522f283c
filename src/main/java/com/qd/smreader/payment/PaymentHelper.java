package com.qd.smreader.payment;

import android.text.TextUtils;
import android.util.Base64;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.common.ResultMessage;

import org.w3c.dom.Document;

import java.nio.charset.Charset;

/**
 * Payment requests to the server and the local pay token.
 */
public final class PaymentHelper {

    private PaymentHelper() {
    }

    /**
     * Sends a payment request and reads the answer. With autoBuy the server buys an unbought
     * chapter at once; without it, it answers with the price tip. Returns null when the request or
     * its answer fails.
     */
    public static ResultMessage request(String url, boolean autoBuy, Object version) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Joins with '?' or '&' depending on whether the URL already has a query, e.g. "a?b=1"
        // becomes "a?b=1&autobuy=1".
        url += (url.indexOf('?') < 0 ? "?" : "&") + "autobuy=" + (autoBuy ? 1 : 0);
        if (version != null) {
            // Always follows autobuy, so '&' is right here; a null version leaves the parameter
            // out.
            url += "&version=" + version;
        }
        OkHttpHelper.init();
        Document document = OkHttpHelper.getDocument(url);
        return document == null ? null : PaymentResultParser.parse(document.getDocumentElement());
    }

    /**
     * Base64 of user, charge and time; Base64 wraps long lines, which callers strip.
     */
    public static String createPayToken(String userId, String chargeId) {
        // Gives "user:charge:millis"; the millisecond time makes each token differ.
        String token = userId + ":" + chargeId + ":" + System.currentTimeMillis();
        return Base64.encodeToString(token.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }
}
