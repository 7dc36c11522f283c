package com.qd.smreader.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.widget.dialog.CustomDialog;

/**
 * The payment-failed dialog: the result's message, or a fallback text.
 */
public final class PaymentFailDialog {

    private PaymentFailDialog() {
    }

    /**
     * Wraps CustomDialog.Builder so every payment-failure dialog gets the same title.
     */
    public static final class Builder {
        private final CustomDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new CustomDialog.Builder(activity);
            builder.setTitle(R.string.hite_humoral);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /**
         * Uses fallbackTextId when the result is null or its message is null or empty.
         */
        public Builder setResultMessage(ResultMessage resultMessage, int fallbackTextId) {
            String text = resultMessage == null ? null : resultMessage.getMessage();
            if (TextUtils.isEmpty(text)) {
                builder.setMessage(fallbackTextId);
            } else {
                builder.setMessage(text);
            }
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
