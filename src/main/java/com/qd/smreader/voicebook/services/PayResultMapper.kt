/*
 * Casts any input to PaymentData?; null passes through and any other type throws
 * ClassCastException.
 */
package com.qd.smreader.voicebook.services

import android.arch.core.util.Function
import com.qd.smreader.voicebook.model.PaymentData

/** pay for result */
object PayResultMapper: Function<Any?, PaymentData?> {
	override fun apply(input: Any?): PaymentData? {
		return input as PaymentData?
	}
}
