/*
 * Shows the speed value as text in the speed label, shrinking the font for longer strings.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.util.TypedValue
import com.app.handyreader.R
import com.qd.smreader.common.view.TextView

internal class SpeedTextObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val speedString = t.toString()
        activity.findViewById<TextView>(R.id.tv_speed)!!.text = speedString
        // Strings longer than 3 characters use 7 sp and all others 9 sp. For example, "1.25" gets
        // 7 sp and "1.5" gets 9 sp.
        activity.findViewById<TextView>(R.id.tv_speed)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (speedString.length > 3) 7F else 9F)
    }
}
