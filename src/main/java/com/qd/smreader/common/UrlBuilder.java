package com.qd.smreader.common;

import android.text.TextUtils;

import com.qd.smreader.UrlConstants;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreaderlib.util.UrlUtils;

/**
 * URLs of the purchase endpoints.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * One page of the book's purchased chapter list.
     */
    public static String buildChaptersUrl(String bookId, int pageNum) {
        // buildUrl ends in "os=android", so each extra parameter starts with "&". The book id is
        // URL-encoded.
        return UrlHelper.buildUrl(UrlConstants.PURCHASED_URL) + "&bookid=" + UrlUtils.encode(bookId)
                + "&pagenum=" + pageNum;
    }

    /**
     * The payment request of the entity's chapter.
     */
    public static String buildPaymentUrl(PaymentEntity entity) {
        // Both ids are encoded, so characters like "&" or "=" in an id cannot break the query.
        String url = UrlHelper.buildUrl(UrlConstants.PAY_URL) + "&bookid=" + UrlUtils.encode(entity.getBookId())
                + "&chapterid=" + UrlUtils.encode(entity.getChapterId());
        // The referer parameter is left out when it is null or empty.
        if (!TextUtils.isEmpty(entity.getReferer())) {
            url += "&referer=" + UrlUtils.encode(entity.getReferer());
        }
        return url;
    }
}
