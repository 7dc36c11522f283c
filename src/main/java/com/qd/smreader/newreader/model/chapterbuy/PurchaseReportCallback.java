/*
 * A data pull listener. When the pull succeeds, it builds the CMRead callback URL from the style
 * config and the payment entity, then reports the pay info and content to that URL. A failed pull
 * does nothing, so no report is sent.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

import com.qd.cmread.CMReadPayInfo;
import com.qd.cmread.CMReadReporter;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.zone.style.StyleHelper;

/**
 * Reports a CMRead purchase once the config with the callback URL has been loaded.
 */
final class PurchaseReportCallback implements PullListener {
    final ChapterPaymentLoader loader;
    final PaymentEntity entity;
    final CMReadPayInfo payInfo;
    final String reportContent;

    PurchaseReportCallback(ChapterPaymentLoader loader, PaymentEntity entity, CMReadPayInfo payInfo, String reportContent) {
        this.loader = loader;
        this.entity = entity;
        this.payInfo = payInfo;
        this.reportContent = reportContent;
    }

    @Override
    public final void onPulled(int code, Object data, DataPullover.PullInfo info) {
        // The URL comes from the style config, not from the pull's data. The config is checked for
        // null before buildCallbackUrl runs, and with no config or an empty URL no report is sent.
        String url = StyleHelper.getConfig() == null ? null : ChapterPaymentLoader.buildCallbackUrl(StyleHelper.getConfig(), entity);
        if (!TextUtils.isEmpty(url)) {
            CMReadReporter.getInstance().report(url, payInfo, reportContent);
        }
    }

    @Override
    public final void onError(int code, int error, DataPullover.PullInfo info) {
    }
}
