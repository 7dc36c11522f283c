/*
 * On each non-null metadata update, refreshes playback using the view model's stored playback
 * state and the new metadata; null updates are skipped.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat

internal class MetadataUpdateObserver(private val viewModel: NowPlayingViewModel) :
    Observer<MediaMetadataCompat> {
    override fun onChanged(t: MediaMetadataCompat?) {
        t?.let {
            val playbackState = viewModel.getPlaybackState()
            viewModel.updatePlayback(playbackState, it)
        }
    }
}
