/*
 * Observer that starts or pauses the pager's rotation animations, treating a null value as false.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer

class ProgressObserver(private val activity: VoiceBookActivity) : Observer<Boolean> {
    override fun onChanged(progress: Boolean?) {
        activity.pagerAdapter.setRotating(progress ?: false)
    }
}
