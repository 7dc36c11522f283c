/*
 * Mirrors a Boolean live value onto the shared floating window: true shows it, while false or null
 * hides it.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import com.qd.smreaderlib.util.Logger2
import com.qd.smreader.voicebook.ui.window.WindowUtil

internal object FloatWindowShowObserver : Observer<Any> {

    override fun onChanged(t: Any?) {

        val showing = t as Boolean?
        Logger2.e("floatWindowShowDataObserver")
        if (showing == true) {
            WindowUtil.getInstance().show()
        } else {
            WindowUtil.getInstance().hide()
        }
    }
}
