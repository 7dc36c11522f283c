/*
 * Stores each new playback state on the service, then redraws the now-playing display from that
 * state and the connection's latest metadata.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import android.support.v4.media.session.PlaybackStateCompat
import com.qd.smreader.voicebook.common.EMPTY_PLAYBACK_STATE
import com.qd.smreader.voicebook.common.NOTHING_PLAYING
import com.qd.smreaderlib.util.Logger2

internal class PlaybackStateObserver(private val service: WindowShowService) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val state = t as PlaybackStateCompat?
        Logger2.e("playbackStateObserver")
        // A null state is stored as EMPTY_PLAYBACK_STATE, so the state read back on the next line
        // is not null.
        WindowShowService.setPlaybackState(service, state ?: EMPTY_PLAYBACK_STATE)
        // Falls back to NOTHING_PLAYING when no metadata has arrived yet.
        val metadata = WindowShowService.getMediaSessionConnection(service).metadata.value
                ?: NOTHING_PLAYING
        WindowShowService.updateNowPlaying(service, WindowShowService.getPlaybackState(service), metadata)
    }
}
