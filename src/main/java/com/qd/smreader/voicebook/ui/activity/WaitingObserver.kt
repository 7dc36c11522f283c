/*
 * Shows the activity's waiting indicator on true and hides it on false; null leaves the indicator
 * as it is.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer

internal class WaitingObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val wait = t as Boolean?
        when (wait) {
            true -> activity.showWaiting(0)
            false -> activity.hideWaiting()
            null -> {
            }
        }
    }
}
