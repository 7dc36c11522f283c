package com.qd.smreader.voicebook.ui.fragment

import android.view.View

/** Closes the media item fragment through the now-playing view model. */
class MediaItemPlayClickListener(private val mediaItemFragment: MediaItemFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tapping play only closes the list; playback itself is not started here.
        mediaItemFragment.nowPlayingViewModel.hideFragment(mediaItemFragment)
    }
}
