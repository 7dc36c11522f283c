/*
 * Pushes each non-null integer into the shared ProgressBar's progress; null is ignored.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.common.ProgressBar

internal object IntValueObserver : Observer<Any> {

    override fun onChanged(t: Any?) {
        val progress = t as Int?
        progress?.let { ProgressBar.setProgress(it) }
    }
}
