/*
 * Calls the view model's onChildrenLoaded for each non-null queue list; the items themselves are
 * never read, and null lists are ignored.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import android.support.v4.media.session.MediaSessionCompat

internal class ChildrenLoadedObserver(private val viewModel: NowPlayingViewModel) :
    Observer<List<MediaSessionCompat.QueueItem>> {
    override fun onChanged(t: List<MediaSessionCompat.QueueItem>?) {
        if (t != null) {
            viewModel.onChildrenLoaded()
        }
    }
}
