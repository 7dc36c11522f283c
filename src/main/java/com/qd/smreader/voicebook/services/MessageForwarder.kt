/*
 * Reposts every value, null included, to the service's ad-state LiveData via postValue.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer

class MessageForwarder(private val service: MusicService): Observer<String?> {

	override fun onChanged(t: String?) {
		getAdStateLiveData(service).postValue(t)
	}

}
