/*
 * Forwards each payment event, null included, unchanged to the view model's payEvent LiveData.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.payment.PayEvent

/**
 * 转发支付事件。
 */
internal class VoiceConfigObserver(private val viewModel: NowPlayingViewModel) :
    Observer<PayEvent> {
    override fun onChanged(t: PayEvent?) {
        viewModel.payEvent.postValue(t)
    }
}
