/*
 * Sets the play button's image from each non-null drawable resource id; null leaves the current
 * image in place.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import android.widget.ImageView
import com.app.handyreader.R

internal class IconObserver(private val activity: VoiceBookActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val iconRes = t as Int?
        iconRes?.let { activity.findViewById<ImageView>(R.id.iv_play_media)!!.setImageResource(it) }
    }
}
