/*
 * Carries one payment session event: the payment data, the related book bean and the playback
 * position recorded when payment began.
 */
package com.qd.smreader.voicebook.payment

import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.voicebook.model.PaymentData

data class PayEvent(
        val paymentData: PaymentData?,
        val collectedBookBean: CollectedBookBean?,
        val startPayPosition:Int) {
}
