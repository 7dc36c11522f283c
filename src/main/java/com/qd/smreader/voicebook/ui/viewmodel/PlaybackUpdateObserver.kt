/*
 * Stores each playback state in the view model (EMPTY_PLAYBACK_STATE if null) before
 * updatePlayback reads it back through getPlaybackState, pairing it with the connection's metadata
 * or NOTHING_PLAYING, then refreshes the position.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import android.support.v4.media.session.PlaybackStateCompat
import com.qd.smreader.voicebook.common.EMPTY_PLAYBACK_STATE
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.common.NOTHING_PLAYING

internal class PlaybackUpdateObserver(
    private val viewModel: NowPlayingViewModel,
    private val connection: MediaSessionConnection
) : Observer<PlaybackStateCompat> {
    override fun onChanged(t: PlaybackStateCompat?) {
        viewModel.setPlaybackState(t ?: EMPTY_PLAYBACK_STATE)
        val metadata = connection.metadata.value ?: NOTHING_PLAYING
        viewModel.updatePlayback(viewModel.getPlaybackState(), metadata)
        viewModel.refreshPosition()
    }
}
