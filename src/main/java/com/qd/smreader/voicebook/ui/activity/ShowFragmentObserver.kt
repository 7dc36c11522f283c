/*
 * Displays the fragment from a one-shot navigation event with a fade. A fragment that was hidden
 * earlier is reused rather than added again.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentTransaction
import com.app.handyreader.R
import com.qd.smreader.voicebook.support.SingleEvent
import com.qd.smreader.voicebook.ui.viewmodel.FragmentNavigationRequest

internal class ShowFragmentObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val event = t as SingleEvent<*>?
        event?.consume()?.let {
            @Suppress("UNCHECKED_CAST")
            val request = it as FragmentNavigationRequest
            val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // A fragment hidden by HideFragmentObserver is still added, so it is simply shown.
            // Otherwise it is added to the container under the request's tag.
            if (request.fragment.isHidden) {
                transaction.show(request.fragment).commit()
            } else {
                transaction.add(R.id.fragmentContainer, request.fragment, request.tag).commit()
            }
        }
    }
}
