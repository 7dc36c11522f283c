/*
 * Forwards each non-null now-playing item to the activity's updateNowPlaying; null is ignored.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel

internal class NowPlayingObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val nowPlayingItem = t as NowPlayingViewModel.NowPlayingItem?
        nowPlayingItem?.let { activity.updateNowPlaying(it) }
    }
}
