/*
 * Turns the payment task's answer into an outcome for PurchaseController. Depending on the answer
 * it posts a PaymentData status to controller.result or calls onPurchaseSuccess, postFailure or
 * handleFailure. It reads and changes the controller's paymentEntity and retry counters, so
 * purchaseChapter must have built the entity before the task runs.
 */
package com.qd.smreader.voicebook.chapter;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.payment.PaymentManager;
import com.qd.smreader.util.NumberUtils;
import com.qd.smreader.voicebook.model.PaymentData;
import com.qd.smreaderlib.util.Logger2;

final class PurchaseCallback implements PaymentManager.PaymentListener {
    final PurchaseController controller;

    PurchaseCallback(PurchaseController purchaseController) {
        this.controller = purchaseController;
    }

    @Override
    public final void onResult(ResultMessage resultMessage) {
        // If the entity has no pay method yet (0), it takes the one from the answer and also
        // stores it in DownloadData.
        if (!(resultMessage == null || this.controller.paymentEntity.getPayMethod() != 0 || resultMessage == null)) {
            int f = resultMessage.getPayMethod();
            this.controller.paymentEntity.setPayMethod(f);
            DownloadData.setPayMethod(f);
        }
        if (resultMessage == null) {
            // No answer is a failure (-90).
            this.controller.postFailure(null);
            return;
        }
        // The extra data is copied before branching, so every posted outcome carries it.
        this.controller.paymentEntity.setExtra(resultMessage.getExtra());
        // Code 10 returns without posting anything. Any code not listed goes to handleFailure,
        // which also passes the message to PaymentManager.handleResult.
        switch (resultMessage.getCode()) {
            case -90:
                this.controller.postFailure(resultMessage);
                return;
            case -14:
                PaymentData paymentData = new PaymentData(6600, resultMessage, this.controller.paymentEntity);
                this.controller.result.postValue(paymentData);
                return;
            case -12:
                if (resultMessage == null || resultMessage.getCode() != -12) {
                    this.controller.postFailure(resultMessage);
                    return;
                }
                String subCode = resultMessage.getSubCode();
                // A missing or non-numeric sub-code is treated as a plain failure.
                if (!NumberUtils.isNumeric(subCode)) {
                    this.controller.handleFailure(resultMessage);
                    return;
                }
                switch (Integer.parseInt(subCode)) {
                    case 4:
                        // Only one session retry is allowed. With sessionRetries at 0, status 5100
                        // is posted and the counter becomes 1. A second sub-code 4 only logs and
                        // posts nothing until a success or failure resets the counter.
                        if (this.controller.sessionRetries <= 0) {
                            PaymentData paymentData2 = new PaymentData(5100, resultMessage, this.controller.paymentEntity);
                            this.controller.result.postValue(paymentData2);
                            this.controller.sessionRetries++;
                            return;
                        }
                        Logger2.e("-- sever sessionId estimate error! --");
                        return;
                    case 10:
                        // Recharge prompts (6400) are posted while the counter is 0 to 4, which is
                        // five times. The sixth sub-code 10 breaks out to handleFailure.
                        if (this.controller.rechargeRetries >= 5) {
                            Logger2.e("-- sever recharg error! --");
                            break;
                        }
                        PaymentData paymentData3 = new PaymentData(6400, resultMessage, this.controller.paymentEntity);
                        this.controller.result.postValue(paymentData3);
                        this.controller.rechargeRetries++;
                        return;
                    default:
                        break;
                }
                this.controller.handleFailure(resultMessage);
                return;
            case 0:
                this.controller.onPurchaseSuccess();
                return;
            case 5:
                // For pay status 8 with any pay method other than 6, the purchase is recorded and
                // announced, and the entity is marked state 4 before the result is posted.
                if (this.controller.paymentEntity.getPayStatus() == 8 && this.controller.paymentEntity.getPayMethod() != 6) {
                    PaymentManager.recordPurchase(this.controller.paymentEntity);
                    PaymentManager.notifyPurchase(this.controller.paymentEntity);
                    this.controller.paymentEntity.setState(4);
                    if (resultMessage == null) {
                        resultMessage = new ResultMessage(-90);
                    }
                }
                if (this.controller.paymentEntity != null) {
                    // The chapter is marked as bought in PurchaseManager before 5500 is posted, so
                    // later checks see it.
                    PurchaseManager.getInstance().addChapterId(this.controller.paymentEntity.getBookId(), this.controller.paymentEntity.getChapterId());
                }
                PaymentData paymentData4 = new PaymentData(5500, resultMessage, this.controller.paymentEntity);
                this.controller.result.postValue(paymentData4);
                return;
            case 6:
                PaymentData paymentData5 = new PaymentData(7700, resultMessage, this.controller.paymentEntity);
                this.controller.result.postValue(paymentData5);
                return;
            case 10:
                return;
            default:
                this.controller.handleFailure(resultMessage);
                return;
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgress(String str, String str2, int i) {
    }
}
