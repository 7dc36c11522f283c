/*
 * Forwards a tap on a whole voice row to the holder's item callback, and ignores it while no item
 * is bound.
 */
package com.qd.smreader.voicebook.ui.adapter

import android.view.View

internal class ItemClickListener(private val holder: VoiceItemViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.item?.apply { holder.itemClickedListener(this) }
    }
}
