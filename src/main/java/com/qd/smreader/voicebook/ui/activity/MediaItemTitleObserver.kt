/*
 * Marks the arriving chapter id as downloaded in the activity's media fragment, provided that
 * fragment exists and is currently added.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.ui.fragment.MediaItemFragment

internal class MediaItemTitleObserver(private val activity: VoiceBookActivity)
    : Observer<Any> {

    override fun onChanged(t: Any?) {
        val chapterId = t as String?
        val fragment: MediaItemFragment? = activity.mediaFragment
        // Fragment calls need an added fragment; otherwise the id is dropped.
        if (fragment != null && chapterId != null && fragment.isAdded) {
            fragment.markChapterDownloaded(chapterId)
        }
    }
}
