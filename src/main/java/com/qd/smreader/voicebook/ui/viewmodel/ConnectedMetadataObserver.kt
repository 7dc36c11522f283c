/*
 * Rebuilds the media item list when session metadata changes, pairing it with the connection's
 * current playback state (EMPTY_PLAYBACK_STATE if none). Null metadata becomes NOTHING_PLAYING,
 * and the result of updatePlayingItems is posted only when the metadata carries a media id.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat
import com.qd.smreader.voicebook.common.EMPTY_PLAYBACK_STATE
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.common.NOTHING_PLAYING

internal class ConnectedMetadataObserver(
    private val viewModel: MediaItemViewModel,
    private val connection: MediaSessionConnection
) : Observer<MediaMetadataCompat> {
    override fun onChanged(metadata: MediaMetadataCompat?) {
        val state = connection.playbackState.value ?: EMPTY_PLAYBACK_STATE
        val safeMetadata = metadata ?: NOTHING_PLAYING
        if (safeMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
            viewModel.getMutableItems().postValue(viewModel.updatePlayingItems(state, safeMetadata))
        }
    }
}
