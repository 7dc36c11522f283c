/*
 * Routes a tap on a voice item's download icon to the item callback when the chapter still needs
 * buying, or else to the download callback.
 */
package com.qd.smreader.voicebook.ui.adapter

import android.view.View
import com.qd.smreader.newreader.model.purchase.PurchaseManager

internal class DownloadClickListener(private val holder: VoiceItemViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        val item = holder.item ?: return

        val chapter = item.chapter ?: return

        // Chapters already purchased, or not needing purchase, fall through to the download
        // callback.
        if (!PurchaseManager.getInstance().isChapterPurchased(chapter)) {
            if (chapter.needsPurchase()) {
                holder.itemClickedListener(item)
                return
            }
        }

        holder.mediaDownloadListener(chapter)
    }
}
