/*
 * Moves the seek bar to each non-null progress value, unless the user is dragging it, so the thumb
 * does not jump under the finger.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.widget.SeekBar
import com.app.handyreader.R

internal class SeekBarProgressObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val progress = t as Int?
        if (progress != null && !activity.isSeeking) {
            activity.findViewById<SeekBar>(R.id.sb_ui_seekbar)!!.progress = progress
        }
    }
}
