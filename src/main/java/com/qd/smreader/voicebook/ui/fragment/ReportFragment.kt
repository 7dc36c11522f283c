/*
 * Builds a report panel with one row for each reason string in optionTextIds, with a 1-pixel
 * divider above each row and one after the last. Each row's tag holds its string resource id. A
 * row click goes to ReportItemClickListener along with that row's status view, and the hide, back
 * and cancel buttons share one ReportButtonClickListener. submitReport turns selectedReasonId into
 * text, using the typed text for the last reason. It sends the text through the activity-scoped
 * NowPlayingViewModel only when the text is non-empty, then resets the panel and closes it.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.app.handyreader.R
import com.qd.smreader.common.view.TextView
import com.qd.smreader.util.ActivityLauncher
import com.qd.smreader.voicebook.support.PlayerInjector
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel

class ReportFragment : Fragment() {

    private lateinit var nowPlayingViewModel: NowPlayingViewModel
    /**
     * Filled in the same order as optionTextIds, so last() is always the row with the free-text
     * field.
     */
    private var optionViews = ArrayList<View>()
    /**
     * Six reasons; the last one is the one that takes typed text.
     */
    private val optionTextIds = arrayOf(
        R.string.report_content1,
        R.string.report_content2,
        R.string.report_content3,
        R.string.report_content4,
        R.string.report_content5,
        R.string.report_content6
    )
    /**
     * -1 means no reason is chosen; any other value is one of the string ids above.
     */
    internal var selectedReasonId = -1

    private val optionClickListener: View.OnClickListener = ReportButtonClickListener(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.also { activity ->
            // Create the ViewModel with a provider for the ViewModelFactory.
            nowPlayingViewModel = ViewModelProviders
                .of(activity, PlayerInjector.createViewModelFactory(activity))
                .get(NowPlayingViewModel::class.java)

            this@ReportFragment.activity?.apply {
                // For six reasons this adds six rows and, with the closing divider, seven
                // dividers.
                for (content in optionTextIds) {
                    val view = View.inflate(activity, R.layout.item_voice_dialog_layout, null)
                    (view.findViewById<View>(android.support.v4.R.id.text) as TextView).apply {
                        text = activity.getText(content)
                    }
                    val status = view.findViewById<View>(R.id.status)!!
                    status.isSelected = false
                    // The tag carries the string resource id, which can later be matched against
                    // optionTextIds.
                    view.tag = content
                    view.setOnClickListener(ReportItemClickListener(this@ReportFragment, status))
                    // Only the last reason row makes its text field visible.
                    if (content == optionTextIds.last()) {
                        val reportContent = view.findViewById<EditText>(R.id.et_report)!!
                        reportContent.visibility = View.VISIBLE
                    }
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER
                    // The divider is added before the row, so it sits above it at 1 pixel high.
                    this@ReportFragment.view!!.findViewById<LinearLayout>(R.id.options)!!
                        .addView(createDivider(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
                    this@ReportFragment.view!!.findViewById<LinearLayout>(R.id.options)!!.addView(view, params)
                    optionViews.add(view)
                }
                // The closing divider under the last row.
                view!!.findViewById<LinearLayout>(R.id.options)!!
                    .addView(createDivider(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
            }
            view!!.findViewById<View>(R.id.hideButton)!!.setOnClickListener(optionClickListener)
            view!!.findViewById<android.widget.TextView>(R.id.backText)!!.setOnClickListener(optionClickListener)
            view!!.findViewById<android.widget.TextView>(R.id.cancelText)!!.setOnClickListener(optionClickListener)
        }
    }

    /**
     * A plain view filled with the divider colour; its size comes from the layout params the
     * caller passes.
     */
    private fun createDivider(): View {
        return View(context).apply {
            setBackgroundResource(R.color.voice_divide_color)
        }
    }

    internal fun clearSelection() {
        for (optionView in optionViews) {
            val statusView = optionView.findViewById<View>(R.id.status)!!
            statusView.isSelected = false
        }
    }

    internal fun closeReport() {
        nowPlayingViewModel.hideFragment(this)
        ActivityLauncher.hideSoftInput(activity)
    }

    /**
     * Sends the selected reason, or the typed text for the last option, then closes the report.
     */
    internal fun submitReport() {
        // Maps the choice to text: -1 gives "", the last reason gives whatever was typed, and any
        // other id gives that reason's text.
        val content = when (selectedReasonId) {
            -1 -> ""
            R.string.report_content6 -> {
                val reportContent = optionViews.last().findViewById<View>(R.id.et_report) as EditText
                // Null or empty input gives "", so choosing the last reason without typing
                // produces no report.
                val input = if (!reportContent.text.isNullOrEmpty()) reportContent.text.toString() else ""
                if (input.isNotEmpty()) input else ""
            }
            else -> getText(selectedReasonId).toString()
        }
        // With empty content nothing happens: the panel stays open and the selection is kept.
        if (content.isNotEmpty()) {
            nowPlayingViewModel.reportWrongContent(content)
            (optionViews.last().findViewById<View>(R.id.et_report) as EditText).text.clear()
            // Clears the typed text, the row marks and the chosen id, so the next open starts
            // empty.
            clearSelection()
            selectedReasonId = -1
            // Hides the panel and the soft keyboard.
            closeReport()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = ReportFragment()
    }
}
