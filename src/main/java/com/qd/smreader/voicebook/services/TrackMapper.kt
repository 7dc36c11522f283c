/*
 * Casts any input to MediaDataSource?; null passes through and any other type throws
 * ClassCastException.
 */
package com.qd.smreader.voicebook.services

import android.arch.core.util.Function
import com.qd.smreader.voicebook.model.MediaDataSource

/** track load source */
object TrackMapper: Function<Any?, MediaDataSource?> {
	override fun apply(input: Any?): MediaDataSource? {
		return input as MediaDataSource?
	}
}
