package com.qd.smreader.payment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.UrlBuilder;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.newreader.model.repository.ReaderManager;

/**
 * Runs chapter payments against the server and keeps what was bought.
 */
public final class PaymentManager {

    private PaymentManager() {
    }

    public interface PaymentListener {
        void onResult(ResultMessage resultMessage);

        void onProgress(String bookId, String chapterId, int progress);
    }

    /**
     * An AsyncTask runs only once, so each payment needs a new task.
     */
    public static PaymentTask createTask(PaymentListener listener) {
        return new PaymentTask(listener);
    }

    /**
     * Saves the purchase record ("chapterId#itemId") that the purchase check reads back.
     */
    public static void recordPurchase(PaymentEntity entity) {
        PurchaseManager.savePurchaseRecord(entity.getBookId(), entity.getChapterId(), entity.getItemId());
    }

    /**
     * Adds the bought chapter to the purchased-chapter cache.
     */
    public static void notifyPurchase(PaymentEntity entity) {
        PurchaseManager.getInstance().addChapterId(entity.getBookId(), entity.getChapterId());
    }

    /**
     * Shows the result's message, if it has one.
     */
    public static void handleResult(ResultMessage resultMessage) {
        // A null result or an empty message shows nothing.
        if (resultMessage != null && !TextUtils.isEmpty(resultMessage.getMessage())) {
            ProgressBar.show(resultMessage.getMessage());
        }
    }

    /**
     * Sends the payment request of one entity in the background and hands the answer to the
     * listener on the main thread; a failed request comes as code -90.
     */
    public static final class PaymentTask extends AsyncTask<PaymentEntity, Void, ResultMessage> {
        private final PaymentListener listener;
        /**
         * Set before execute() is called; doInBackground reads it.
         */
        private boolean purchased;

        PaymentTask(PaymentListener listener) {
            this.listener = listener;
        }

        public void setPurchased(boolean purchased) {
            this.purchased = purchased;
        }

        @Override
        protected ResultMessage doInBackground(PaymentEntity... entities) {
            // Only the first entity is sent; execute must be given at least one, or this throws.
            PaymentEntity entity = entities[0];
            // Buys at once for a bought chapter, a confirmed price tip (its ticket) or auto-pay.
            boolean autoBuy = purchased || entity.getExtra() != null || ReaderManager.getInstance().isAutoPayEnabled();
            ResultMessage result = PaymentHelper.request(UrlBuilder.buildPaymentUrl(entity), autoBuy, null);
            // Keeps the listener from ever receiving null.
            return result != null ? result : new ResultMessage(-90);
        }

        @Override
        protected void onPostExecute(ResultMessage resultMessage) {
            // Not called for a cancelled task; AsyncTask passes the result to onCancelled instead.
            listener.onResult(resultMessage);
        }
    }
}
