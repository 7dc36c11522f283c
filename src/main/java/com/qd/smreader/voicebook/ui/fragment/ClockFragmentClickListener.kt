/*
 * Routes clock-screen taps by view id: the cancel button stops the timer through the clock view
 * model and then hides the fragment, while a tap outside only hides it.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.view.View
import com.app.handyreader.R

/** Cancel and outside-tap targets for the clock fragment. */
class ClockFragmentClickListener(private val clockFragment: ClockFragment) : View.OnClickListener {
    /**
     * Taps on any other view, or a null view, do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clock_cancel -> {
                clockFragment.clockViewModel.cancelTimer()
                clockFragment.nowPlayingViewModel.hideFragment(clockFragment)
            }
            R.id.v_clock_outside -> clockFragment.nowPlayingViewModel.hideFragment(clockFragment)
        }
    }
}
