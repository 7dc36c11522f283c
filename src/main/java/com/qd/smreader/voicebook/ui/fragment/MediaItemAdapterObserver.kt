/*
 * Watches the list adapter and calls the fragment's scroll-to-top check on every kind of change,
 * so a pending scroll runs only after the adapter's contents have actually changed.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.support.v7.widget.RecyclerView

/** Forwards every adapter change to the fragment's pending scroll-to-top check. */
class MediaItemAdapterObserver(
    private val mediaItemFragment: MediaItemFragment
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() = mediaItemFragment.scrollToTopIfPending()

    /**
     * Positions and counts are ignored; only the fact that a change happened matters.
     */
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = mediaItemFragment.scrollToTopIfPending()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = mediaItemFragment.scrollToTopIfPending()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = mediaItemFragment.scrollToTopIfPending()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = mediaItemFragment.scrollToTopIfPending()
}
