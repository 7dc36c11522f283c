/*
 * Refreshes the service's now-playing display whenever new metadata arrives, pairing it with the
 * playback state the service currently holds.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat
import com.qd.smreaderlib.util.Logger2

internal class MediaMetadataObserver(private val service: WindowShowService) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val metadata = t as MediaMetadataCompat?
        Logger2.e("mediaMetadataObserver")
        // A null value leaves the display unchanged.
        metadata?.let { WindowShowService.updateNowPlaying(service, WindowShowService.getPlaybackState(service), it) }
    }
}
