/*
 * Writes the formatted elapsed playback time into the current-time label, treating null as zero.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.widget.TextView
import com.app.handyreader.R
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel.NowPlayingItem

internal class CurrentTimeObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val currentTime = t as Long?
        if (!activity.isSeeking) {
            activity.findViewById<TextView>(R.id.tv_current_time)!!.text =
                    NowPlayingItem.DurationFormatter.format(activity.application, currentTime ?: 0L)
        }
    }
}
