/*
 * Passes each non-null book detail value to the activity to redraw the book cover; null values are
 * ignored.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.model.BookDetailData

internal class ActivityStateObserver(private val activity: VoiceBookActivity)
    : Observer<Any> {

    override fun onChanged(t: Any?) {
        val bookDetailData = t as BookDetailData?
        bookDetailData?.let { activity.updateBookCover(it) }
    }
}
