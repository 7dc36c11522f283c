/*
 * Reposts every playlist value, including null, unchanged to the view model's playlist LiveData.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer

/**
 * 当播放列表变化时通知 UI 更新。
 */
internal class PlaylistObserver(private val viewModel: NowPlayingViewModel) :
    Observer<List<*>> {
    override fun onChanged(t: List<*>?) {
        viewModel.playlist.postValue(t)
    }
}
