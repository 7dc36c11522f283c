/*
 * On any message, null included, pauses the player, dispatches playback state 0 and shows an error
 * text chosen by code; unknown or null codes show the generic error.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import com.app.handyreader.R
import com.qd.smreader.common.ProgressBar

class ErrorMessageObserver(private val service: MusicService): Observer<String?> {

	override fun onChanged(t: String?) {
		getMediaPlayer(service).pause()
		dispatchPlaybackState(service, 0)
		when(t) {
			"ERROR_PARSE" -> ProgressBar.show(R.string.error_parse)
			"ERROR_URL" -> ProgressBar.show(R.string.error_get_url)
			else -> ProgressBar.show(R.string.error_unknown)
		}
	}

}
