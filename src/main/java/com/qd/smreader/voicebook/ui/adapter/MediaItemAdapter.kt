/*
 * RecyclerView list adapter for chapter media items; it diffs rows through
 * MediaItemData.DIFF_CALLBACK and sends every bind through one method. A bind with no payloads, or
 * with any payload other than PAYLOAD_PROGRESS, rebinds the whole row. A bind that carries only
 * PAYLOAD_PROGRESS refreshes just the progress text, the playing indicator and the download
 * button. The item-click and download lambdas are handed to each view holder when it is created.
 */
package com.qd.smreader.voicebook.ui.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.handyreader.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.qd.smreader.voicebook.model.MediaItemData
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel
import com.qd.smreader.zone.novelzone.ROBookChapter

/**
 * 媒体列表适配器
 *
 */
class MediaItemAdapter(
        private val context: Context,
        private val itemClickedListener: (MediaItemData) -> Unit,
        private val downloadListener: (ROBookChapter) -> Unit
) : ListAdapter<MediaItemData, VoiceItemViewHolder>(MediaItemData.DIFF_CALLBACK) {

    companion object {

        /**
         * Payload value that asks for only a progress and download-state refresh instead of a full
         * rebind.
         */
        private const val PAYLOAD_PROGRESS = 1

        /**
         * Maps downloadState to the button. 0 shows the download icon and enables its click. 1
         * shows the progress bar and disables the click. 2 shows the selected icon with the click
         * disabled. Any other value leaves the views as they were.
         */
        private fun updateButtonState(state: Int, holder: VoiceItemViewHolder) {
            when (state) {
                0 -> {
                    holder.downloadProgressBar.visibility = View.GONE
                    holder.downloadStateView.visibility = View.VISIBLE
                    holder.downloadStateView.setImageResource(R.drawable.ic_download_btn)
                    holder.bindDownloadClick()
                }
                1 -> {
                    // INVISIBLE keeps the icon's space, so the row layout does not shift while the
                    // bar is shown.
                    holder.downloadStateView.visibility = View.INVISIBLE
                    holder.downloadProgressBar.visibility = View.VISIBLE
                    holder.unbindDownloadClick()
                }
                2 -> {
                    holder.downloadProgressBar.visibility = View.GONE
                    holder.downloadStateView.visibility = View.VISIBLE
                    holder.downloadStateView.setImageResource(R.drawable.ic_item_select_sel)
                    holder.unbindDownloadClick()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: VoiceItemViewHolder, position: Int) {
        // The plain overload passes an empty list, which forces a full rebind.
        bindItemWithPayloads(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: VoiceItemViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemWithPayloads(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_mediaitem, parent, false)
        return VoiceItemViewHolder(view, itemClickedListener, downloadListener)
    }

    private fun bindItemWithPayloads(holder: VoiceItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // This starts true only for an empty list. For example, payloads [1] refresh only the
        // progress and button, while [1, 2] refresh them and then also run the full update.
        var shouldFullUpdate = payloads.isEmpty()
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                when (payload) {
                    PAYLOAD_PROGRESS -> {
                        updateProgress(item.playbackRes, item.currentPlayBackPosition, item.duration, holder)
                        updateButtonState(item.downloadState, holder)
                    }
                    else -> shouldFullUpdate = true
                }
            }
        }

        if (shouldFullUpdate) {
            // holder.item is reassigned only here, so a payload-only bind keeps the item from the
            // last full bind.
            holder.item = item
            holder.titleView.text = item.chapterTitle
            holder.durationView.text = NowPlayingViewModel.NowPlayingItem.format(context, item.duration)
            // The progress view is hidden first, and updateProgress below shows it again only for
            // the selected row.
            holder.progressView.visibility = View.GONE

            // The free badge is shown only for items that are not charged.
            holder.freeView.visibility = if (item.isCharge) View.GONE else View.VISIBLE

            // Builds a res: URI from the drawable's resource id so Fresco can load the animation.
            // A new autoplaying controller is built on each full bind, and updateProgress then
            // starts or stops it.
            val uri = Uri.Builder().scheme("res").path(R.drawable.voice_playing_anim.toString()).build()
            val animatedDrawable = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()

            holder.playingView.setController(animatedDrawable)

            updateProgress(item.playbackRes, item.currentPlayBackPosition, item.duration, holder)

            updateButtonState(item.downloadState, holder)
        }
    }

    private fun updateProgress(playbackRes: Int, currentPosition: Long, totalDuration: Long, holder: VoiceItemViewHolder) {

        // A positive playbackRes marks the selected row. ic_play_stop hides and stops the playing
        // animation, and any other positive resource shows and runs it.
        if (playbackRes > 0) {
            //当前选中
            if (playbackRes == R.drawable.ic_play_stop) {
                holder.playingView.visibility = View.GONE
                holder.playingView.controller?.animatable?.stop()
            } else {
                holder.playingView.visibility = View.VISIBLE
                holder.playingView.controller?.animatable?.start()
            }
            // The selected state is set here and cleared in the else branch, so a recycled row
            // does not keep the highlight from a previous item.
            holder.titleView.isSelected = true
            holder.progressView.visibility = View.VISIBLE
            holder.progressView.isSelected = true
            // The percentage has one decimal place. For example, 30000 of 120000 ms gives "25.0%";
            // an unknown (zero) duration gives "0.0%".
            holder.progressView.text = String.format(context.getString(R.string.voices_progress_format),
                    String.format("%.1f", if (totalDuration > 0) currentPosition.toDouble() / totalDuration.toDouble() * 100 else 0.0) + "%")
        } else {
            //未选中
            holder.playingView.visibility = View.GONE
            // Unselected rows always hide and stop the animation, whichever controller is
            // attached.
            holder.playingView.controller?.animatable?.stop()
            holder.titleView.isSelected = false
            holder.progressView.visibility = View.GONE
            holder.progressView.isSelected = false
        }
    }
}
