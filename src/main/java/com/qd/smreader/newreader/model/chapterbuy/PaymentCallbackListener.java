/*
 * Handles SDK payment callbacks for a ChapterPaymentLoader, sharing its waitingLogin,
 * paySucceeded, retryCount, payHelper and pendingChapters state. NeedLogin starts one login at a
 * time, and LoginFinish either clears that wait or, when no login was pending, shows a download
 * error once; purchase resumes until that error has been shown. Purchased merges the returned
 * content into the pay info, writes it to disk, reports the purchase, records paid chapters and
 * counts the pending chapter on the loader.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.cmread.CMReadContentInfo;
import com.qd.cmread.CMReadHelper;
import com.qd.cmread.CMReadPayInfo;
import com.qd.cmread.CMReadReporter;
import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.util.file.FileHelper;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.json.JSONObject;

/**
 * Payment callback.
 */
final class PaymentCallbackListener implements CMReadHelper.Callback {

    /**
     * Owner task.
     */
    final ChapterPaymentLoader loader;

    /**
     * Constructor.
     */
    PaymentCallbackListener(ChapterPaymentLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onCallback(CMReadHelper.CallBackType type, Object data, PaymentEntity entity) {
        CMReadPayInfo payInfo = (CMReadPayInfo) entity.getPayInfo();
        if (type == CMReadHelper.CallBackType.NeedLogin) {
            if (data != null && data instanceof JSONObject) {
                // The flag stops repeated NeedLogin callbacks from opening a second login before
                // LoginFinish arrives.
                if (!loader.waitingLogin) {
                    loader.payHelper.login((JSONObject) data);
                    loader.waitingLogin = true;
                }
            }
        } else if (type == CMReadHelper.CallBackType.LoginFinish) {
            if (loader.waitingLogin) {
                loader.waitingLogin = false;
            } else {
                // A finish with no pending login shows the error toast once and resets retryCount
                // to 0, so the next 42 requestPayment calls run without the 10-second sleep.
                if (!loader.paySucceeded) {
                    loader.paySucceeded = true;
                    ProgressBar.show(R.string.cmreader_download_error);
                    loader.retryCount = 0;
                }
            }
            // This listener never clears paySucceeded, so once the error has shown, no later
            // finish resumes the purchase.
            if (!loader.paySucceeded) {
                loader.payHelper.resumePurchase(payInfo.contentId);
            }
        } else if (type == CMReadHelper.CallBackType.Purchased) {
            if (data != null && data instanceof Bundle) {
                Bundle bundle = (Bundle) data;
                if (bundle != null) {
                    CMReadContentInfo contentInfo = (CMReadContentInfo) bundle.get("data");
                    if (contentInfo != null) {
                        payInfo = CMReadHelper.merge(payInfo, contentInfo);
                        String content = contentInfo.content;
                        if (!TextUtils.isEmpty(content)) {
                            FileHelper.write(content, CMReadHelper.getContentPath(payInfo.contentId));
                        }

                        if (!TextUtils.isEmpty(payInfo.contentId)) {
                            // 传递消费信息给服务器
                            String reportContent = payInfo.reportContent ? content : "";

                            String callbackUrl;
                            // Without a loaded style config the URL stays null, and the report is
                            // deferred to PurchaseReportCallback after loadConfig.
                            if (null == StyleHelper.getConfig()) {
                                callbackUrl = null;
                            } else {
                                callbackUrl = ChapterPaymentLoader.buildCallbackUrl(StyleHelper.getConfig(), entity);
                            }
                            if (!TextUtils.isEmpty(callbackUrl)) {
                                CMReadReporter.getInstance().report(callbackUrl, payInfo, reportContent);
                            } else {
                                StyleHelper.loadConfig(new DataPullover(), false,
                                        new PurchaseReportCallback(loader, entity, payInfo, reportContent));
                            }
                        }

                        String txtPath = StoragePaths.resolvePath(entity.getFilePath());
                        // Example: a file path ending in 12.zip is written as 12.txt; unlike the
                        // content-path write, this one runs even when content is empty.
                        if (txtPath.endsWith(".zip")) {
                            txtPath = txtPath.replace(".zip", ".txt");
                        }
                        FileHelper.write(content, txtPath);

                        // Free chapters are not added to PurchaseManager's purchased list.
                        if (!ROBookChapter.isFree(entity.getChapterType())) {
                            PurchaseManager.getInstance().addChapterId(entity.getBookId(), entity.getChapterId());
                        }

                        // requestPayment stored the chapter under its chapter ID, so this finds
                        // the chapter that started the purchase; an unknown ID passes null.
                        ROBookChapter chapter = loader.pendingChapters.get(entity.getChapterId());
                        loader.countChapter(chapter);
                    }
                }
            }
        }
    }
}
