/*
 * Runs the purchase of one voice-book chapter and reports each outcome as a PaymentData on result.
 * purchaseChapter builds paymentEntity, then succeeds at once if the track is local, a saved
 * purchase record matches, or the remote check says the chapter is bought. Otherwise
 * handleStatusCode(5000) shows a price tip, pulls data first, or starts a PaymentTask whose answer
 * goes through PurchaseCallback. Calling handleStatusCode with 5300 starts the payment directly.
 * The retry counters are shared with PurchaseCallback and reset whenever success or failure is
 * posted.
 */
package com.qd.smreader.voicebook.chapter;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.newreader.model.purchase.CollectedBookManager;
import com.qd.smreader.newreader.model.purchase.PaymentFactory;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.CatalogRepository;
import com.qd.smreader.newreader.model.repository.DownloadPathManager;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.PaymentManager;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.util.SharedPrefsUtils;
import com.qd.smreader.voicebook.model.PaymentData;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.style.StyleHelper;

public final class PurchaseController {
    /**
     * Receives 4800 on success, 4900 on failure and 5300 for a tip, plus the other statuses posted
     * by PurchaseCallback.
     */
    public MutableLiveData<PaymentData> result = new MutableLiveData<>();
    /**
     * Null until purchaseChapter runs; handleStatusCode and the callbacks read it, so that call
     * must come first.
     */
    PaymentEntity paymentEntity;
    /**
     * Counts session re-checks (sub-code 4); PurchaseCallback allows one.
     */
    int sessionRetries;
    /**
     * Counts recharge prompts (sub-code 10); PurchaseCallback allows five.
     */
    int rechargeRetries;

    public final void purchaseChapter(ROBookChapter rOBookChapter) {
        CollectedBookManager.getInstance().updateChapter(rOBookChapter);
        this.paymentEntity = PaymentFactory.create(rOBookChapter, DownloadPathManager.getInstance().buildChapterPath(rOBookChapter), 0, PurchaseManager.getInstance().isChapterPurchased(rOBookChapter));
        this.paymentEntity.setPayInfo(rOBookChapter.getPayInfo());
        if (ChapterInfoLoader.hasLocalTrack(rOBookChapter)) {
            onPurchaseSuccess();
        } else {
            PurchaseManager.getInstance();
            String bookId = rOBookChapter.getBookId();
            String chapterId = rOBookChapter.getChapterId();
            String itemId = rOBookChapter.getItemId();
            String record = (String) SharedPrefsUtils.get("NAME_PURCHASE_RECORD", "SP_PURCHASE_RECORD_KEY_" + bookId, "", String.class);
            // the saved record holds the chapter id before '#' and the item id after it
            boolean z = false;
            // Example: record "c12#i7" counts as bought for chapter id "c12" or for item id "i7";
            // an empty record never matches.
            if (!TextUtils.isEmpty(record)) {
                String[] parts = record.split("#");
                if (parts.length > 0) {
                    if (chapterId.equals(parts[0])) {
                        z = true;
                    } else if (parts.length > 1 && itemId.equals(parts[1])) {
                        z = true;
                    }
                }
            }
            if (z) {
                onPurchaseSuccess();
            } else if (PurchaseManager.getInstance().isChapterPurchasedRemote(rOBookChapter, this.paymentEntity.getOrderInfo())) {
                onPurchaseSuccess();
            } else {
                // 5000 is not 5300, so this takes the decision path in handleStatusCode.
                handleStatusCode(5000);
            }
        }
    }

    public final void handleStatusCode(int i) {
        boolean z;
        switch (i) {
            case 5300:
                startPayment();
                return;
            default:
                // A purchased entity or buy mode 3 skips all tips and goes straight to payment
                // below.
                if (isPurchased()) {
                    z = true;
                } else {
                    boolean z2 = this.paymentEntity != null && this.paymentEntity.getBuyMode() == 3;
                    z = z2;
                }
                if (!z) {
                    // Unless the pay flag is 0 with pay status 8, payment starts at once. The one
                    // exception is pay status 9 with a message, which posts that message as a tip
                    // instead.
                    if (!(this.paymentEntity.getPayFlag() == 0 && this.paymentEntity.getPayStatus() == 8)) {
                        if (this.paymentEntity.getPayStatus() == 9) {
                            if (!TextUtils.isEmpty(this.paymentEntity.getMessage())) {
                                postTip(this.paymentEntity.getMessage());
                                return;
                            }
                        }
                        startPayment();
                        return;
                    } else if (this.paymentEntity.getPayMethod() != 6) {
                        String tip = buildPayTip(this.paymentEntity.getTemplateEnabled(), this.paymentEntity.getPrice(), this.paymentEntity.getTipTemplate(), this.paymentEntity.getTipArgs());
                        postTip(!TextUtils.isEmpty(this.paymentEntity.getMessage()) ? this.paymentEntity.getMessage() : tip);
                        return;
                    } else if (!CatalogRepository.getInstance().isPulling()) {
                        DataPullover dataPullover = new DataPullover();
                        String tip = buildPayTip(this.paymentEntity.getTemplateEnabled(), this.paymentEntity.getPrice(), this.paymentEntity.getTipTemplate(), this.paymentEntity.getTipArgs());
                        StyleHelper.pullData(dataPullover, false, new PullCallback(this, tip));
                        return;
                    }
                }
                startPayment();
                return;
        }
    }

    private void startPayment() {
        // The task receives the entity as its single input, and its answers arrive in
        // PurchaseCallback.
        PaymentManager.PaymentTask task = PaymentManager.createTask(new PurchaseCallback(this));
        task.setPurchased(isPurchased());
        task.execute(new PaymentEntity[]{this.paymentEntity});
    }

    /**
     * Arguments in order: template-enabled flag, price, tip template and '_'-joined template
     * arguments. Unless the flag is exactly "true", the result is the pay_need string formatted
     * with the price.
     */
    private static String buildPayTip(String str, String str2, String str3, String str4) {
        String string = ActivityLauncher.getAppContext().getString(R.string.pay_need, new Object[]{str2});
        if (!"true".equals(str)) {
            return string;
        }
        // An empty template or argument list returns the template as it is, possibly empty.
        if (TextUtils.isEmpty(str3) || TextUtils.isEmpty(str4)) {
            return str3;
        }
        str2 = str3;
        // placeholders {0}, {1}, ... take the '_'-separated arguments in turn
        String[] split = str4.split("_");
        if (split == null || split.length <= 0) {
            return str2;
        }
        // Placeholders with no argument stay as they are. Example: template "{0} coins, {1}" with
        // arguments "30" gives "30 coins, {1}"; with "30_ch5" it gives "30 coins, ch5".
        for (int i = 0; i < split.length; i++) {
            str2 = str2.replaceAll("\\{" + i + "\\}", split[i]);
        }
        return str2;
    }

    final void onPurchaseSuccess() {
        // Sets state 4, clears both retry counters and posts 4800 with no message.
        this.paymentEntity.setState(4);
        resetRetries();
        PaymentData paymentData = new PaymentData(4800, null, this.paymentEntity);
        this.result.postValue(paymentData);
    }

    void handleFailure(ResultMessage resultMessage) {
        // PaymentManager handles the message before the failure is posted.
        PaymentManager.handleResult(resultMessage);
        postFailure(resultMessage);
    }

    final void postFailure(ResultMessage resultMessage) {
        // A null message becomes code -90, so observers always get a ResultMessage with 4900.
        if (resultMessage == null) {
            resultMessage = new ResultMessage(-90);
        }
        resetRetries();
        PaymentData paymentData = new PaymentData(4900, resultMessage, this.paymentEntity);
        this.result.postValue(paymentData);
    }

    private void resetRetries() {
        this.sessionRetries = 0;
        this.rechargeRetries = 0;
    }

    private void postTip(String str) {
        // Same shape as PullCallback's result: code 6 carrying the text, posted as 5300.
        ResultMessage resultMessage = new ResultMessage(6);
        resultMessage.setMessage(str);
        PaymentData paymentData = new PaymentData(5300, resultMessage, this.paymentEntity);
        this.result.postValue(paymentData);
    }

    private boolean isPurchased() {
        // Only a purchased flag equal to Boolean true counts; a null entity or null flag reads as
        // not purchased.
        return this.paymentEntity != null && this.paymentEntity.getPurchased() != null && ((Boolean) this.paymentEntity.getPurchased()).equals(Boolean.valueOf(true));
    }

    public static void savePurchaseRecord(String str, String str2, String str3) {
        PurchaseManager.savePurchaseRecord(str, str2, str3);
    }
}
