/*
 * Shows a timing value, given in seconds, on the clock label and selects the label's background
 * while the value is positive. Zero or a negative value clears the label and deselects the
 * background. Null is ignored.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.widget.TextView
import com.app.handyreader.R
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel.NowPlayingItem

internal class ClockTimingObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val timing = t as Int?
        timing?.let {
            if (it > 0) {
                // The formatter takes milliseconds, hence the factor: for example, 90 becomes
                // 90000.
                activity.findViewById<TextView>(R.id.tv_clock_timing)!!.text = NowPlayingItem.DurationFormatter.format(activity, it.toLong() * 1000)
                activity.findViewById<TextView>(R.id.tv_clock_background)!!.isSelected = true

            } else {
                activity.findViewById<TextView>(R.id.tv_clock_timing)!!.text = ""
                activity.findViewById<TextView>(R.id.tv_clock_background)!!.isSelected = false
            }
        }
    }
}
