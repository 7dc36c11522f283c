/*
 * Rebuilds the media item list when playback state changes: a null state becomes
 * EMPTY_PLAYBACK_STATE and is paired with the connection's current metadata, or NOTHING_PLAYING if
 * none. The list from updatePlayingItems is posted only when that metadata has a media id;
 * otherwise the list is left as it is.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.qd.smreader.voicebook.common.EMPTY_PLAYBACK_STATE
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.common.NOTHING_PLAYING

internal class ConnectedPlaybackObserver(
    private val viewModel: MediaItemViewModel,
    private val connection: MediaSessionConnection
) : Observer<PlaybackStateCompat> {
    override fun onChanged(playbackState: PlaybackStateCompat?) {
        val safeState = playbackState ?: EMPTY_PLAYBACK_STATE
        val metadata = connection.metadata.value ?: NOTHING_PLAYING
        if (metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
            viewModel.getMutableItems().postValue(viewModel.updatePlayingItems(safeState, metadata))
        }
    }
}
