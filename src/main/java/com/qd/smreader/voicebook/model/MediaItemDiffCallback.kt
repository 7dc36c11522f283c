/*
 * Lets DiffUtil compare MediaItemData rows. The chapter id marks two rows as the same item, and a
 * different playback icon, download state or position marks that item as changed.
 */
package com.qd.smreader.voicebook.model

import android.support.v7.util.DiffUtil

class MediaItemDiffCallback : DiffUtil.ItemCallback<MediaItemData>() {
    override fun areItemsTheSame(oldItem: MediaItemData, newItem: MediaItemData): Boolean {
        return oldItem.chapterId == newItem.chapterId
    }

    override fun areContentsTheSame(oldItem: MediaItemData, newItem: MediaItemData): Boolean {
        // Title, duration, isCharge and chapter are not compared, so an edit to only those fields
        // does not rebind a row.
        return oldItem.chapterId == newItem.chapterId
                && oldItem.playbackRes == newItem.playbackRes
                && oldItem.downloadState == newItem.downloadState
                && oldItem.currentPlayBackPosition == newItem.currentPlayBackPosition
    }

    override fun getChangePayload(oldItem: MediaItemData, newItem: MediaItemData): Any? {
        // A non-null payload such as 1 lets the adapter rebind the row partly instead of fully.
        return if (oldItem.playbackRes == newItem.playbackRes
                && oldItem.downloadState == newItem.downloadState
                && oldItem.currentPlayBackPosition == newItem.currentPlayBackPosition) {
            null
        } else {
            // just return something other than null
            1
        }
    }
}
