/*
 * Holds one voice-list row's views and its bound item, and wires row taps and download-icon taps
 * to the two callbacks passed in. The listeners read the item when tapped, not when created.
 */
package com.qd.smreader.voicebook.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.app.handyreader.R
import com.facebook.drawee.view.SimpleDraweeView
import com.qd.smreader.common.view.TextView
import com.qd.smreader.voicebook.model.MediaItemData
import com.qd.smreader.zone.novelzone.ROBookChapter

class VoiceItemViewHolder(
        view: View,
        val itemClickedListener: (item: MediaItemData) -> Unit,
        val mediaDownloadListener: (item: ROBookChapter) -> Unit) :
        RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.tv_title)!!
    val durationView: TextView = view.findViewById(R.id.tv_duration)!!
    val progressView: TextView = view.findViewById(R.id.tv_progress)!!
    val playingView: SimpleDraweeView = view.findViewById(R.id.sdv_playing)!!
    val downloadStateView: ImageView = view.findViewById(R.id.iv_download_state)!!
    val downloadProgressBar: ProgressBar =view.findViewById(R.id.downloadingProgressBar)!!
    val freeView: View = view.findViewById(R.id.tv_free)!!

    /**
     * Set when the row is bound; while it is null, both click listeners ignore taps.
     */
    var item: MediaItemData? = null

    init {
        view.setOnClickListener(ItemClickListener(this))
    }

    /**
     * Download taps stay off until this is called, and unbindDownloadClick removes the listener so
     * icon taps do nothing again.
     */
    fun bindDownloadClick() {
        downloadStateView.setOnClickListener(DownloadClickListener(this))
    }

    fun unbindDownloadClick() {
        downloadStateView.setOnClickListener(null)
    }

}
