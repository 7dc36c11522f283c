package com.qd.smreader.voicebook.model

import android.support.v7.util.DiffUtil
import com.qd.smreader.zone.novelzone.ROBookChapter

/**
 *　书籍的播放内容数据模型
 * @param chapterId 章节id
 * @param chapterTitle 章节title
 * @param duration 播放时长
 * @param playbackRes 播放相关按钮的图片资源
 * @param isCharge 是否需要收费
 * @param downloadState 下载状态
 */
data class MediaItemData(val chapterId: String,
                         val chapterTitle: String,
                         val duration: Long,
                         var playbackRes: Int,
                         var isCharge: Boolean,
                         var downloadState: Int,
                         var currentPlayBackPosition: Long,
                         var chapter: ROBookChapter?) {
    companion object {

        /**
         * Shared stateless instance, so all list adapters can reuse one callback.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<MediaItemData> = MediaItemDiffCallback()
    }
}
