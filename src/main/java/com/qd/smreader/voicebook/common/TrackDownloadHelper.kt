package com.qd.smreader.voicebook.common

import com.qd.smreader.voicebook.model.MediaDataSource
import com.qd.smreader.zone.novelzone.ROBookChapter
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager

/**
 * 音轨下载工具
 */
class TrackDownloadHelper private constructor() {
    interface DownloadCallback {
        fun onSuccess()
        fun onFailure()
    }

    companion object {
        @JvmField
        val instance = TrackDownloadHelper()

        /**
         * 下载单个音轨
         */
        @JvmStatic
        fun downloadChapter(chapter: ROBookChapter?, listener: DownloadCallback) {
            // A null chapter fails at once, so a caller waiting for one callback per chapter goes on.
            if (null == chapter) return listener.onFailure()
            try {
                // A null chapter ID also fails; a non-numeric ID throws in toLong and ends in
                // onFailure.
                val sourceID = chapter.chapterId ?: return listener.onFailure()
                val trackID = sourceID.toLong()
                val track: Track? = XmDownloadManager.getInstance().getDownloadedTrack(trackID)
                if (null != track) {
                    //音轨已经下载
                    listener.onSuccess()
                } else {
                    //直接下载
                    XmDownloadManager.getInstance()
                        .downloadTrack(trackID, TrackDownloadLogger(trackID, listener))
                }
            } catch (e: Exception) {
                listener.onFailure()
            }
        }

        /**
         * Returns null when the track has not been downloaded; throws if the ID is not numeric.
         */
        @JvmStatic
        fun getTrack(trackId: String): MediaDataSource? {
            val track: Track? = XmDownloadManager.getInstance().getDownloadedTrack(trackId.toLong())
            return track?.let { MediaDataSource(audioUrl = it.downloadedSaveFilePath, track = it) }
        }

        fun registerDefaultListener() {
            XmDownloadManager.getInstance().setDownloadListener(DownloadListenerForwarder())
        }
    }
}
