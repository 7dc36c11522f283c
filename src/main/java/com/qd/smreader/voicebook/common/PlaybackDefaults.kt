package com.qd.smreader.voicebook.common

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Placeholders for when no track is loaded: no media ID, zero duration, and STATE_NONE at position
 * 0 with speed 0.
 */
object PlaybackDefaults {

    val emptyMetadata: MediaMetadataCompat = MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L)
        .build()

    val emptyState: PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0L, 0f)
        .build()
}

/** PlaybackDefaults.emptyState itself (the same object). */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackDefaults.emptyState

/** PlaybackDefaults.emptyMetadata itself: MediaMetadataCompat has no equals, so callers compare by reference. */
val NOTHING_PLAYING: MediaMetadataCompat = PlaybackDefaults.emptyMetadata
