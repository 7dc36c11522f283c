package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer

/**
 * 播放速度变化通知。
 */
internal class PlaybackSpeedObserver(private val viewModel: NowPlayingViewModel) :
    Observer<Float> {
    /**
     * Null speeds are forwarded as they are; observers must handle them.
     */
    override fun onChanged(t: Float?) {
        viewModel.speed.postValue(t)
    }
}
