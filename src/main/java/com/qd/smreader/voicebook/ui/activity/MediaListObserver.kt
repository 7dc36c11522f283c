/*
 * On any non-null media list, marks the current book as downloading in the media fragment. The
 * list's contents are never read; only its presence matters.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.ui.fragment.MediaItemFragment

internal class MediaListObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val mediaList = t as List<*>?
        val fragment: MediaItemFragment? = activity.mediaFragment
        // Same guard as for chapter ids: no fragment call is made unless the fragment exists and
        // is added.
        if (fragment != null && mediaList != null && fragment.isAdded) {
            fragment.markBookDownloading(activity.nowPlayViewModel.getBookId())
        }
    }
}
