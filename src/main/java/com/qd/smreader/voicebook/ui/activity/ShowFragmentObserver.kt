package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentTransaction
import com.app.handyreader.R
import com.qd.smreader.voicebook.support.SingleEvent
import com.qd.smreader.voicebook.ui.viewmodel.FragmentNavigationRequest

internal class ShowFragmentObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        // consume() keeps the transaction from repeating when the event is redelivered.
        val event = t as SingleEvent<*>?
        event?.consume()?.let {
            @Suppress("UNCHECKED_CAST")
            val holder = it as FragmentNavigationRequest
            val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // A hidden fragment is shown again; any other fragment is added to the container under
            // its tag.
            if (holder.fragment.isHidden) {
                transaction.show(holder.fragment).commit()
            } else {
                transaction.add(R.id.fragmentContainer, holder.fragment, holder.tag).commit()
            }
        }
    }
}
