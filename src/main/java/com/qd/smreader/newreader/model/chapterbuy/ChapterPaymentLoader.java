package com.qd.smreader.newreader.model.chapterbuy;

import android.text.TextUtils;

import com.qd.cmread.CMReadHelper;
import com.qd.cmread.CMReadPayInfo;
import com.qd.http.okhttp.DocumentLoader;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.ActivityMatcher;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.newreader.model.repository.BookCatalogRepository;
import com.qd.smreader.newreader.model.purchase.PaymentFactory;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.payment.CMReadPayParser;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PaymentResultParser;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.XmlHelper;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Task that downloads chapters through CMRead payment.
 *
 * @see BatchDownloadTask
 */
public final class ChapterPaymentLoader extends BatchDownloadTask {

    /**
     * Flag of waiting for login.
     */
    boolean waitingLogin = false;

    /**
     * Flag set once the download error has been shown after login.
     */
    boolean paySucceeded = false;

    /**
     * Count of SDK payment requests.
     */
    int retryCount;

    /**
     * Payment helper.
     */
    CMReadHelper payHelper;

    /**
     * CallBack of payment.
     */
    private CMReadHelper.Callback payCallback = new PaymentCallbackListener(this);

    /**
     * Pending chapters.
     */
    Map<String, ROBookChapter> pendingChapters = new HashMap<>();

    /**
     * Batch downloading is always allowed.
     *
     * @return always true
     */
    @Override
    protected final boolean isBatchAllowed() {
        // Payment loading skips the batch restriction.
        return true;
    }

    @Override
    protected final boolean isDownloadable(ROBookChapter chapter) {
        // Downloadable while no local chapter file exists
        return TextUtils.isEmpty(DownloadPathManager.getInstance().resolveChapterFile(chapter));
    }

    /**
     * Always allowing the prompt lets ChapterSubscribeSource emit when loading is automatic.
     */
    @Override
    protected final boolean shouldPrompt(boolean autoLoad) {
        return true;
    }

    @Override
    protected final boolean isAutoPay() {
        return true;
    }

    @Override
    protected final String resolveUrl(String altId) {
        // No URL is resolved for this task.
        return null;
    }

    /**
     * Download chapter through payment request.
     *
     * @param chapter ROBookChapter
     * @return downloading result
     */
    @Override
    protected final boolean downloadChapter(ROBookChapter chapter) {
        // Null chapters count as not downloaded.
        if (chapter == null) {
            return false;
        }

        String path = DownloadPathManager.getInstance().buildChapterPath(chapter);

        PaymentEntity entity = PaymentFactory.create(chapter, path, options.getPosition(),
                PurchaseManager.getInstance().isChapterPurchased(chapter));
        String url = BookCatalogRepository.getInstance().getDownloadConfig().getChapterUrl();
        url = UrlHelper.join(url, chapter.getUrl());
        return requestPayment(chapter, url, entity);
    }

    /**
     * Request payment of chapter.
     *
     * @param chapter ROBookChapter
     * @param url     String raw URL of chapter
     * @param entity  {@link PaymentEntity}
     * @return true when the chapter was downloaded without the SDK
     */
    private boolean requestPayment(ROBookChapter chapter, String url, PaymentEntity entity) {
        Document doc = DocumentLoader.getInstance().load(url);
        if (doc == null) {
            return false;
        }

        Element elm = doc.getDocumentElement();
        if (elm == null || !elm.hasChildNodes()) {
            return false;
        }

        // Check result state
        String loginCode = XmlHelper.getText(elm, "resultState/code");
        // Any code other than "0", including a missing one, gives up on the chapter.
        if (!"0".equals(loginCode)) {
            return false;
        }

        // Check payment
        String resultStr = XmlHelper.getText(elm, "cmreaddata");
        if (TextUtils.isEmpty(resultStr)) {
            return false;
        }
        ResultMessage result = PaymentResultParser.parse(elm);
        if (result == null) {
            return false;
        }

        CMReadPayInfo payInfo = CMReadPayParser.parse(result.getData());
        if (payInfo == null) {
            return false;
        }

        // SDK payment finishes in PaymentCallbackListener, so it returns false here and the
        // chapter is counted later.
        if (!TextUtils.isEmpty(payInfo.contentId)) {
            // SDK 支付
            if (retryCount > 41) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException ignore) {
                }
            }
            retryCount++;
            // The 48th request resets the count to 0, so the sleeps stop until the count climbs
            // again.
            if (retryCount > 47) {
                retryCount = 0;
            }
            entity.setBookId(chapter.getBookId());
            entity.setChapterId(chapter.getChapterId());
            entity.setPayInfo(payInfo);
            // Kept so that the Purchased callback can find the chapter by id.
            pendingChapters.put(chapter.getChapterId(), chapter);
            payHelper = new CMReadHelper(ActivityMatcher.getInstance().getCurrentActivity(), payCallback, entity);
            payHelper.startPurchase(payInfo.contentId);
            return false;
        } else if (!TextUtils.isEmpty(payInfo.webPayFlag)) {
            // 网页支付
            url = payInfo.payUrl;
            url = UrlHelper.join(url, chapter.getUrl());
            // Recursion without a depth limit.
            return requestPayment(chapter, url, entity);
        } else {
            // With no payment needed, the base download runs.
            return super.downloadChapter(chapter);
        }
    }

    /**
     * Build CallBack URL.
     *
     * @param config NdZoneConfigData
     * @param entity {@link PaymentEntity}
     * @return callback URL
     */
    static String buildCallbackUrl(NdZoneConfigData config, PaymentEntity entity) {
        // The order id is appended to the configured callback base.
        return UrlHelper.join(config.cmReadPayCallbackUrl, entity.getOrderId());
    }
}
