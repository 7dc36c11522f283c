/*
 * For each non-null source, attaches the service's prepare, error and ad-state callbacks to the
 * player and marks it playing. It then hands over the source, attaches the completion callback,
 * and publishes and refreshes playback state.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.model.MediaDataSource

class TrackObserver(private val service: MusicService): Observer<MediaDataSource?> {

	override fun onChanged(t: MediaDataSource?) {
		t?.let {source ->
			getMediaPlayer(service).setOnPrepareListener(service.onPrepareCallback)
			getMediaPlayer(service).setOnErrorListener(service.onErrorCallback)
			getMediaPlayer(service).setOnAdStateListener(service.onAdStateCallback)
			markPlaying(service)
			getMediaPlayer(service).setSource(source)
			getMediaPlayer(service).setOnCompletionListener(service.onCompletionCallback)
			updatePlaybackState(service)
			refreshPlayback(service)
		}
	}

}
