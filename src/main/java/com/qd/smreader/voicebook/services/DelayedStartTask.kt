/*
 * Runnable that runs the service's pending playback and then clears the stored delayed task.
 */
package com.qd.smreader.voicebook.services

class DelayedStartTask(private val service: MusicService): Runnable {

	override fun run() {
		runPendingPlayback(service)
		clearDelayedTask(service)
	}

}
