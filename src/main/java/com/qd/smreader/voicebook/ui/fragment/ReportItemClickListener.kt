package com.qd.smreader.voicebook.ui.fragment

import android.view.View

/** Selects a report row and records its index. */
class ReportItemClickListener(
    private val reportFragment: ReportFragment,
    private val itemView: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        reportFragment.clearSelection()
        itemView.isSelected = true
        // The row index is read from the clicked view's tag, which must hold an Int.
        reportFragment.selectedIndex = v?.tag as Int
    }
}
