/*
 * Polling task that estimates the current playback position, publishes it, and reschedules itself
 * while the view model is still polling.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * 周期刷新播放进度。
 */
internal class PlaybackPositionUpdater(private val viewModel: NowPlayingViewModel) :
    Runnable {
    override fun run() {
        val playbackState = viewModel.getPlaybackState()
        val position = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            // While playing, the position is extrapolated from the last reported one: position
            // 10000 ms, 2000 ms since that update and speed 1.5 give 13000 ms.
            val timeDelta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
            (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
        } else {
            playbackState.position
        }
        // -1 表示当前没有待处理的跳转位置
        if (viewModel.playbackPositionMs.value != position &&
            viewModel.getLastPosition() == -1L
        ) {
            viewModel.playbackPositionMs.postValue(position)
            val duration =
                viewModel.getConnection().metadata.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    ?: 0L
            // The progress value is updated only when the current metadata reports a positive
            // duration; missing metadata counts as 0.
            if (duration > 0) {
                viewModel.position.postValue(position.toInt())
            }
        }
        if (viewModel.isPolling()) {
            viewModel.schedulePoll()
        }
    }
}
