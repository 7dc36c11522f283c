/*
 * Turns error codes into UI events: 100 posts the first_chapter string id to toastResId, 200 posts
 * buildErrorMessage's text, and other codes, including null, do nothing.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import com.app.handyreader.R

internal class ErrorCodeObserver(private val viewModel: NowPlayingViewModel) :
    Observer<Int> {
    override fun onChanged(t: Int?) {
        when (t) {
            100 -> {
                viewModel.toastResId.postValue(R.string.first_chapter)
            }
            200 -> {
                viewModel.errorMessage.postValue(viewModel.buildErrorMessage())
            }
        }
    }
}
