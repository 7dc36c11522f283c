/*
 * Shows six timer durations as rows built at runtime in a container, and marks the row that
 * matches the ClockViewModel's current timer value. Both view models come from the hosting
 * activity, so they are shared with its other fragments. Timer updates reach the fragment through
 * ClockChangeObserver, and each row's tap goes to ClockClickListener along with that row's status
 * view. The outside area and the cancel text share one listener.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.app.handyreader.R
import com.qd.smreader.common.view.TextView
import com.qd.smreader.voicebook.support.PlayerInjector
import com.qd.smreader.voicebook.ui.viewmodel.ClockViewModel
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel

class ClockFragment : Fragment() {
    companion object {
        fun newInstance() = ClockFragment()
    }

    internal lateinit var nowPlayingViewModel: NowPlayingViewModel
    internal lateinit var clockViewModel: ClockViewModel

    /**
     * Filled in the same order as durationSeconds, so one index finds matching entries in both.
     */
    private val optionViews = ArrayList<View>()

    private val labelResIds = arrayOf(R.string.clock1, R.string.clock2, R.string.clock3, R.string.clock4, R.string.clock5, R.string.clock6)
    /**
     * Durations in seconds, one per label at the same index; for example, index 2 is 30 * 60 =
     * 1800 seconds.
     */
    private val durationSeconds = arrayOf(10 * 60, 15 * 60, 30 * 60, 60 * 60, 90 * 60, 120 * 60)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_clock, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// With no activity, the view models stay uninitialised and no rows are built.
		val activity = activity ?: return
		nowPlayingViewModel = ViewModelProviders.of(
				activity,
				PlayerInjector.createViewModelFactory(activity))
				.get(NowPlayingViewModel::class.java)

		val mediaSessionConnection = PlayerInjector.createConnection(activity.applicationContext)
		clockViewModel = ViewModelProviders.of(
				activity,
				ClockViewModel.Factory(mediaSessionConnection))
				.get(ClockViewModel::class.java)

		// Observes for as long as the fragment's view lives, so the observer goes with it.
		clockViewModel.timerLiveData.observe(viewLifecycleOwner, ClockChangeObserver(this))

		// Inside apply, this is the activity, which serves as the context for inflating rows and
		// reading label strings.
		this@ClockFragment.activity?.apply {
			for ((index, resId) in labelResIds.withIndex()) {
				val itemView = View.inflate(this, R.layout.item_voice_dialog_layout, null)

				itemView.findViewById<TextView>(R.id.text)!!.setText(getText(resId))
				val statusView = itemView.findViewById<View>(R.id.status)!!
				statusView.isSelected = false

				itemView.tag = durationSeconds[index]
				itemView.setOnClickListener(ClockClickListener(this@ClockFragment, statusView))

				val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				layoutParams.gravity = Gravity.CENTER
				val divideParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
				// A divider goes above each row and one more after the loop, so six rows get seven
				// one-pixel dividers.
				view!!.findViewById<LinearLayout>(R.id.ll_clock_container)!!.addView(createDivider(), divideParams)
				view!!.findViewById<LinearLayout>(R.id.ll_clock_container)!!.addView(itemView, layoutParams)
				optionViews.add(itemView)
			}

			val divideParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
			view!!.findViewById<LinearLayout>(R.id.ll_clock_container)!!.addView(createDivider(), divideParams)
		}

		// Marks the preset for the timer value held now; for example, 1800 marks the third row.
		updateSelection(clockViewModel.timerValue)

		view!!.findViewById<View>(R.id.v_clock_outside)!!.setOnClickListener(optionClickListener)
		view!!.findViewById<TextView>(R.id.tv_clock_cancel)!!.setOnClickListener(optionClickListener)
	}

	/**
	 * As a property initializer this runs at construction, before onActivityCreated, so the
	 * listener exists when it is attached there.
	 */
	private val optionClickListener = ClockFragmentClickListener(this)

	internal fun clearOptionViews() {
        for (view in optionViews) {
            view.findViewById<View>(R.id.status)!!.isSelected = false
        }
    }

    internal fun updateSelection(selectedSeconds: Int) {
        // -1 means no timer is set; any other value outside the presets marks nothing either
        if (selectedSeconds !in durationSeconds) {
            clearOptionViews()
        } else {
            // Looked up by value, so 1800 gives index 2 and selects the third row's status view.
            val index = durationSeconds.indexOf(selectedSeconds)
            val statusView = optionViews[index].findViewById<View>(R.id.status)!!
            statusView.isSelected = true
        }
    }

    private fun createDivider(): View {
        // divider
        val divide = View(context)
        divide.setBackgroundResource(R.color.voice_divide_color)
        return divide
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
