package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.ui.fragment.MediaItemFragment

internal class MediaItemTitleObserver(private val activity: VoiceBookActivity)
    : Observer<Any> {

    override fun onChanged(t: Any?) {
        val title = t as String?
        val fragment: MediaItemFragment? = activity.mediaFragment
        // Fragment calls need an added fragment; otherwise the title is dropped.
        if (fragment != null && title != null && fragment.isAdded) {
            fragment.selectChapter(title)
        }
    }
}
