/*
 * Maps ad event strings onto the view model's ad-playing flag: "AD_BEGIN" sets it, "AD_FINISH"
 * clears it, and any other value, including null, is only logged.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import com.qd.smreaderlib.util.Logger2

/**
 * 广告事件回调：控制广告播放状态。
 */
internal class AdStateObserver(private val viewModel: NowPlayingViewModel) :
    Observer<String> {
    override fun onChanged(t: String?) {
        Logger2.e("--------------------$t")
        when (t) {
            "AD_BEGIN" -> {
                viewModel.setAdPlaying(true)
            }
            "AD_FINISH" -> {
                viewModel.setAdPlaying(false)
            }
        }
    }
}
