/*
 * Per-track listener that downloadChapter passes to downloadTrack. Each progress event is logged
 * with the track ID, and fail and success end in the caller's DownloadCallback, once per finished
 * download.
 */
package com.qd.smreader.voicebook.common

import com.qd.smreaderlib.util.Logger2
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDownloadProgress
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException

class TrackDownloadLogger internal constructor(
    private val trackId: Long,
    private val callback: TrackDownloadHelper.DownloadCallback
) : IDownloadProgress {
    override fun begin() {
        Logger2.e("downloadSingleTrack begin id: $trackId")
    }

    override fun fail(e: BaseRuntimeException?) {
        // The cast gives access to the error code. A null e stays null, so the log shows
        // code:null.
        val exception = e as AddDownloadException?
        Logger2.e("downloadSingleTrack fail id: $trackId, code:${exception?.code}")
        callback.onFailure()
    }

    override fun success() {
        Logger2.e("downloadSingleTrack success id: $trackId")
        callback.onSuccess()
    }
}
