/*
 * Handles taps on the sort toggle: reverses the view model's list, asks the fragment to scroll to
 * the top, and flips the tv_sort label and its selected state.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.view.View
import android.widget.TextView
import com.app.handyreader.R

/** Reverses the item list and flips the sort label between order and reverse. */
class SortToggleClickListener(private val mediaItemFragment: MediaItemFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        mediaItemFragment.mediaItemViewModel.refreshItems()
        mediaItemFragment.requestScrollToTop()
        // Keeps the list observer's first-load branch, which jumps to the playing track, from
        // running when the reversed list arrives.
        mediaItemFragment.markDataLoaded()
        val tvSort = mediaItemFragment.view!!.findViewById<TextView>(R.id.tv_sort)!!
        val selected = tvSort.isSelected
        if (selected) {
            tvSort.isSelected = false
            tvSort.text = mediaItemFragment.getText(R.string.order)
        } else {
            tvSort.isSelected = true
            tvSort.text = mediaItemFragment.getText(R.string.reverse)
        }
    }
}
