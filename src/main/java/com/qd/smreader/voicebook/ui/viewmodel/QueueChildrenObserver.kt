/*
 * Converts the session queue into MediaItemData rows for the chapter list. For each queue item it
 * derives a download state, a play icon and position from the view model, and the chapter carried
 * in the extras, then posts the whole list; a null queue posts nothing.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.support.ChapterIdCache
import com.qd.smreader.voicebook.model.MediaItemData
import com.qd.smreader.zone.novelzone.ROBookChapter

/**
 * 当播放队列数据变化时更新列表与下载状态。
 */
internal class QueueChildrenObserver(
    private val connection: MediaSessionConnection,
    private val viewModel: MediaItemViewModel
) : Observer<List<MediaSessionCompat.QueueItem>> {
    override fun onChanged(queue: List<MediaSessionCompat.QueueItem>?) {
        // Cached chapter ids are read once per update, even when the queue turns out to be null.
        val cachedChapterIds = ChapterIdCache.getChapterIds(connection.bookId)
        queue?.let { items ->
            val mapped = items.map { child ->
                val title = child.description.title ?: ""

                // 查找是否下载
                val downloadState = if (child.description.extras?.getBoolean("IS_DOWNLOADED", false) == true) {
                    // Download state is 2 when the extras flag IS_DOWNLOADED, 1 when the media id
                    // is in the book's cached ids, else 0; missing extras fall through to the
                    // cache check.
                    2
                } else {
                    // Each queue item must carry a media id; the !! assertions throw when it is
                    // null.
                    if (cachedChapterIds.contains(child.description.mediaId!!)) {
                        1
                    } else {
                        0
                    }
                }

                // 播放状态
                val playbackRes = viewModel.getPlayIcon(child.description.mediaId!!)
                val currentPosition = viewModel.getCurrentPosition(playbackRes)

                MediaItemData(
                    child.description.mediaId!!,
                    title.toString(),
                    child.description.extras?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L) ?: 0L,
                    playbackRes,
                    child.description.extras?.getBoolean("IS_CHARGE", false) ?: false,
                    downloadState,
                    currentPosition,
                    child.description.extras?.getSerializable("KEY_CHAPTER") as? ROBookChapter
                )
            }
            viewModel.getMutableItems().postValue(mapped)
        }
    }
}
