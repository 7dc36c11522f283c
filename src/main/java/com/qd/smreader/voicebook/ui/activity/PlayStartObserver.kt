/*
 * Observer that, for each non-null value, shows that media item and then plays the intent's
 * "entity" extra through the now-playing view model.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.zone.ndaction.NdAction

class PlayStartObserver(private val activity: VoiceBookActivity) : Observer<String?> {
    override fun onChanged(t: String?) {
        t?.let {
            activity.showMediaItem(t)

            activity.nowPlayViewModel.let {
                // A missing or mistyped extra becomes null through as?.
                it.playEntity(activity.intent.getSerializableExtra("entity") as? NdAction.Entity, activity.fromLastRead)
            }
        }
    }
}
