package com.qd.smreader.voicebook.ui.fragment

import android.view.View

/** Selects a report row and records its reason's string id. */
class ReportItemClickListener(
    private val reportFragment: ReportFragment,
    private val statusView: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        reportFragment.clearSelection()
        statusView.isSelected = true
        // The reason's string id is read from the clicked view's tag, which must hold an Int.
        reportFragment.selectedReasonId = v?.tag as Int
    }
}
