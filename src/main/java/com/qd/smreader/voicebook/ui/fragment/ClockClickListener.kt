/*
 * Handles a tap on a timer option: it clears the other options, marks this option's status view
 * selected, sets the timer from the tapped view's Int tag, then hides the clock fragment.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.view.View

import com.qd.smreader.voicebook.ui.viewmodel.ClockViewModel
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel

class ClockClickListener(
    private val fragment: ClockFragment,
    private val statusView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.clearOptionViews()
        statusView.isSelected = true
        val model: ClockViewModel = fragment.clockViewModel
        model.setTimer(v.tag as Int)
        val nowPlayingViewModel: NowPlayingViewModel = fragment.nowPlayingViewModel
        nowPlayingViewModel.hideFragment(fragment)
    }
}
