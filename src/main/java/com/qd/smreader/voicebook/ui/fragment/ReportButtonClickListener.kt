/*
 * Maps report dialog taps by view id: the cancel text and hide button both close the report, the
 * back text submits it.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.view.View
import com.app.handyreader.R

/** Cancel / confirm taps on the report dialog. */
class ReportButtonClickListener(private val reportFragment: ReportFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelText, R.id.hideButton -> reportFragment.closeReport()
            R.id.backText -> reportFragment.submitReport()
        }
    }
}
