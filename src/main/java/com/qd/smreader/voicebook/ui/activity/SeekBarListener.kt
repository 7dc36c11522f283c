/*
 * Handles user drags on the playback seek bar: it previews the time while dragging and seeks only
 * on release.
 */
package com.qd.smreader.voicebook.ui.activity

import android.widget.SeekBar
import android.widget.TextView
import com.app.handyreader.R
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel.NowPlayingItem

class SeekBarListener(private val activity: VoiceBookActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only moves made by the user update the label; programmatic progress from
        // SeekBarProgressObserver leaves the label to CurrentTimeObserver.
        if (fromUser) {
            activity.findViewById<TextView>(R.id.tv_current_time)!!.text =
                    NowPlayingItem.DurationFormatter.format(activity.application, progress.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // While this flag is set, CurrentTimeObserver and SeekBarProgressObserver leave the label
        // and thumb alone.
        activity.isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity.isSeeking = false
        // Seeks once, using the final progress at release.
        seekBar?.progress?.let { activity.nowPlayViewModel.seekTo(it) }
    }
}
