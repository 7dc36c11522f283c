/*
 * Button handler that dismisses the dialog and then shows the pay event's result message as an
 * error through the observer's activity.
 */
package com.qd.smreader.voicebook.ui.activity

import android.content.DialogInterface
import com.qd.smreader.voicebook.payment.PayEvent

class RetryClickListener(private val event: PayEvent, private val observer: VoiceBookStateObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        observer.activity.showResultError(event.paymentData?.resultMessage)
    }
}
