/*
 * Listens to the data pull that PurchaseController starts for pay method 6. Once data arrives, it
 * posts status 5300 with a code-6 ResultMessage carrying the tip prepared beforehand, the same
 * shape postTip builds. A failed pull posts nothing, so observers receive no result for that
 * purchase.
 */
package com.qd.smreader.voicebook.chapter;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.voicebook.model.PaymentData;

final class PullCallback implements PullListener {
    final PurchaseController controller;
    /**
     * Built by buildPayTip before the pull starts, so it reflects the entity as it was then.
     */
    final String tip;

    PullCallback(PurchaseController purchaseController, String str) {
        this.controller = purchaseController;
        this.tip = str;
    }

    @Override
    public final void onPulled(int i, Object obj, DataPullover.PullInfo pullInfo) {
        ResultMessage resultMessage = new ResultMessage(6);
        resultMessage.setMessage(this.tip);
        PaymentData paymentData = new PaymentData(5300, resultMessage, this.controller.paymentEntity);
        this.controller.result.postValue(paymentData);
    }

    @Override
    public final void onError(int i, int i2, DataPullover.PullInfo pullInfo) {
    }
}
