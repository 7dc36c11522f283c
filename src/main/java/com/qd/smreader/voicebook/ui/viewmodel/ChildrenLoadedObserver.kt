package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer

internal class ChildrenLoadedObserver(private val viewModel: NowPlayingViewModel) :
    Observer<List<*>> {
    override fun onChanged(t: List<*>?) {
        // A null list is skipped; an empty list still triggers onChildrenLoaded.
        if (t != null) {
            viewModel.onChildrenLoaded()
        }
    }
}
