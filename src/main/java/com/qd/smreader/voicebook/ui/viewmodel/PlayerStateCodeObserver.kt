/*
 * Forwards each integer value, null included, unchanged to the view model's countdown LiveData.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer

/**
 * 播放器状态码。
 */
internal class PlayerStateCodeObserver(private val viewModel: NowPlayingViewModel) :
    Observer<Int> {
    override fun onChanged(t: Int?) {
        viewModel.countdown.postValue(t)
    }
}
