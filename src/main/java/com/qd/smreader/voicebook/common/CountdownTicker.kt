/*
 * Counts the value in countdownData down by one on each run. While the connection is polling, it
 * restarts polling so that another run follows. At zero it pauses playback if that is buffering or
 * playing, stops polling, posts -2 and resets the countdown. A null or negative value, or a
 * positive one while polling is off, does nothing.
 */
package com.qd.smreader.voicebook.common

import android.support.v4.media.session.PlaybackStateCompat

internal class CountdownTicker(private val connection: MediaSessionConnection) : Runnable {
    override fun run() {
        connection.countdownData.value?.let { remain ->
            if (remain > 0 && MediaSessionConnection.isPolling(connection)) {
                val newRemain = remain - 1
                connection.countdownData.postValue(newRemain)
                if (MediaSessionConnection.isPolling(connection)) MediaSessionConnection.restartPolling(connection)
            } else if (remain == 0) {
                val state = connection.playbackState.value
                if (null != state) {
                    if (state.state == PlaybackStateCompat.STATE_BUFFERING
                        || state.state == PlaybackStateCompat.STATE_PLAYING
                    ) {
                        connection.transportControls.pause()
                    }
                }
                MediaSessionConnection.stopPolling(connection)
                connection.countdownData.postValue(-2)
                MediaSessionConnection.resetCountdown(connection)
            }
        }
    }
}
