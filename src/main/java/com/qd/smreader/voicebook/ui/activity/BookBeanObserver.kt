/*
 * Hands each non-null collected-book value to the activity for loading; a null value does nothing.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.newreader.model.bean.CollectedBookBean

internal class BookBeanObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val bookBean = t as CollectedBookBean?
        bookBean?.let { activity.loadCollectedBook(it) }
    }
}
