/*
 * Repeatedly estimates the playback position and moves the floating window's indicator when the
 * position changes. Each run reads the service's playback state, extrapolates the position while
 * playing, and compares it with the window's lastPosition. It then reposts itself through the
 * service for as long as the service is still running.
 */
package com.qd.smreader.voicebook.services

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.qd.smreader.voicebook.ui.window.WindowUtil

internal class PositionUpdateTask(private val service: WindowShowService) : Runnable {

    override fun run() {
        val pbState: PlaybackStateCompat = WindowShowService.getPlaybackState(service)
        // While playing, the position moves on from the last reported one
        val currentPosition: Long = if (pbState.state == PlaybackStateCompat.STATE_PLAYING) {
            // For example, a position of 10000 ms reported 500 ms ago at speed 1.5 gives 10000 +
            // 500 × 1.5 = 10750.
            val timeDiff: Long = SystemClock.elapsedRealtime() - pbState.lastPositionUpdateTime
            (pbState.position + timeDiff * pbState.playbackSpeed).toLong()
        } else {
            pbState.position
        }

        if (WindowUtil.getInstance().lastPosition != currentPosition) {
            WindowUtil.getInstance().lastPosition = currentPosition
            WindowShowService.getMediaSessionConnection(service).metadata.value?.let {
                // The indicator moves only when the metadata has a positive duration. With missing
                // or zero duration it does not move, although lastPosition has already been
                // stored.
                if (it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) > 0) {
                    WindowUtil.getInstance().updateIndicator(currentPosition.toInt())
                }
            }
        }
        // Runs again in 100 ms for as long as the service lives.
        if (WindowShowService.isServiceRunning(service)) {
            WindowShowService.scheduleUpdate(service)
        }
    }
}
