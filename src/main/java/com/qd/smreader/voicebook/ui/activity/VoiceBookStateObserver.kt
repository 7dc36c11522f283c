/*
 * Reacts to payment events by switching on the payment step code and taking one of five paths:
 * loading the purchased chapter, showing a pay dialog, showing a payment-failure dialog, showing a
 * result error, or showing a result dialog. Each path reads the result message from the event's
 * paymentData. Null events, a null step and steps that match none of the five codes are all
 * ignored.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.app.handyreader.R
import com.qd.smreader.common.widget.dialog.CustomDialog
import com.qd.smreader.newreader.model.purchase.CollectedBookManager
import com.qd.smreader.payment.PaymentFailDialog
import com.qd.smreader.voicebook.payment.PayEvent
import com.qd.smreader.zone.dialog.ResultDialogHelper

class VoiceBookStateObserver(val activity: VoiceBookActivity) : Observer<PayEvent> {
    override fun onChanged(event: PayEvent?) {
        event?.let {
            // The step is null when paymentData is null, and no branch runs in that case.
            val payStep = it.paymentData?.step

            if (payStep != null && payStep == 5300) {
                // With no collectedBookBean nothing happens for this step; startPayPosition is
                // passed to ChapterLoadCallback twice, once for each position argument.
                it.collectedBookBean?.let { bean ->
                    CollectedBookManager.getInstance().loadChapter(it.paymentData?.resultMessage?.getContent(),
                            activity,
                            activity.ChapterLoadCallback(it.startPayPosition, bean, it.startPayPosition))
                }
            } else if (payStep != null && payStep == 7700) {
                // Positive starts payment with the step code, and negative hands the result
                // message to ResultMessageClickListener.
                val builder = CustomDialog.Builder(activity)
                builder.setTitle(R.string.hite_humoral)
                        .setMessage(it.paymentData?.resultMessage?.getMessage())
                        .setPositiveButton(R.string.button_pay, activity.PayClickListener(payStep))
                        .setNegativeButton(R.string.cancel, activity.ResultMessageClickListener(it.paymentData?.resultMessage))
                // The activity's shared key listener is attached, so key presses on this dialog go
                // through the activity.
                builder.setOnKeyListener(activity.dialogKeyListener)
                builder.show()
            } else if (payStep != null && payStep == 6600) {
                val dialog = PaymentFailDialog.Builder(activity)
                // The observer itself is passed so RetryClickListener can reach the activity, and
                // the event lets it show the same result message after dismissing.
                dialog.setPositiveButton(R.string.common_btn_confirm, RetryClickListener(it, this))
                dialog.setResultMessage(it.paymentData?.resultMessage, R.string.recharge_session_fail).show()
            } else if (payStep != null && payStep == 4900) {
                activity.showResultError(it.paymentData?.resultMessage)
            } else if (payStep != null && payStep == 6400) {
                // This path shows a dialog through the shared ResultDialogHelper singleton, with
                // the same result-message listener used by the pay dialog's cancel button.
                ResultDialogHelper.getInstance().showResultDialog(activity,
                        it.paymentData?.resultMessage,
                        activity.ResultMessageClickListener(it.paymentData?.resultMessage),
                        true,
                        null)
            }
        }
    }
}
