/*
 * Bundles a payment step number with an optional result message and an optional payment entity.
 */
package com.qd.smreader.voicebook.model

import com.qd.smreader.common.ResultMessage
import com.qd.smreader.payment.PaymentEntity

data class PaymentData(val step: Int,
                       val resultMessage: ResultMessage?,
                       val entity: PaymentEntity?)
