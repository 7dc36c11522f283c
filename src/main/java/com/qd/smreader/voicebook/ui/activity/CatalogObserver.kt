/*
 * Plays the chapter whose title arrives, but only when the current pay event carries payment data
 * with a non-zero step.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.payment.PayEvent
import com.qd.smreader.voicebook.model.PaymentData

internal class CatalogObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val chapterTitle = t as String?
        chapterTitle?.let {
            val paymentData: PaymentData? = (activity.nowPlayViewModel.payEvent.value as PayEvent?)?.paymentData
            // A missing pay event or missing payment data counts as step 0, so nothing is played.
            if ((paymentData?.step ?: 0) != 0) {
                activity.nowPlayViewModel.playChapterTitle(chapterTitle)
            }
        }
    }
}
