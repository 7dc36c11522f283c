/*
 * Passes each non-null book entity to the static WindowShowService.showEntity; null values are
 * ignored.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import com.qd.smreader.zone.ndaction.NdAction

class WindowEntityObserver(private val service: WindowShowService): Observer<NdAction.Entity?> {

	override fun onChanged(t: NdAction.Entity?) {
		t?.let {
			WindowShowService.showEntity(it)
		}
	}

}
