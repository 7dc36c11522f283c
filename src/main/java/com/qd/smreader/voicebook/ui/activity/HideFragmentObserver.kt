/*
 * Hides the fragment named in a one-shot navigation event, using a fade transition.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentTransaction
import com.qd.smreader.voicebook.support.SingleEvent
import com.qd.smreader.voicebook.ui.viewmodel.FragmentNavigationRequest

internal class HideFragmentObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val event = t as SingleEvent<*>?
        event?.consume()?.let {
            @Suppress("UNCHECKED_CAST")
            val request = it as FragmentNavigationRequest
            val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // The fragment stays added while hidden, so ShowFragmentObserver later shows it again
            // instead of adding it.
            transaction.hide(request.fragment).commit()
        }
    }
}
