package com.qd.smreader.voicebook.ui.fragment

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.model.MediaItemData

/** Submits each new item list to the adapter, then clears a pending request or scrolls to the now-playing view model's current item. */
class MediaItemListObserver<T>(private val mediaItemFragment: MediaItemFragment) : Observer<T> {

    /**
     * The unchecked cast assumes this observer is only attached to a LiveData of MediaItemData
     * lists; a null list is passed to submitList as is.
     */
    override fun onChanged(list: T?) {
        mediaItemFragment.listAdapter.submitList(list as List<MediaItemData>)
        if (mediaItemFragment.isRequestPending) {
            mediaItemFragment.clearRequestPending()
        } else if (!mediaItemFragment.isDataLoaded) {
            // Only when no request is pending and data is not yet marked loaded does it jump to
            // the current item.
            mediaItemFragment.scrollListTo(mediaItemFragment.nowPlayingViewModel.getTrackNumber())
            // Only the first filled list jumps to the playing row; later updates keep the scroll.
            if ((list as List<*>?)?.isNotEmpty() == true) mediaItemFragment.markDataLoaded()
        }
    }
}
