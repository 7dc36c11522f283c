/*
 * Passes each non-null observed value, cast to Int, to the clock fragment's updateSelection; null
 * values are skipped.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.arch.lifecycle.Observer

class ClockChangeObserver<T>(
    private val fragment: ClockFragment
) : Observer<T> {
    override fun onChanged(value: T?) {
        value?.also {
            fragment.updateSelection(it as Int)
        }
    }

}
