/*
 * Adapts the downloader's IDownloadProgress to an optional DownloadCallback. fail and success
 * forward to it and begin is ignored. With no callback, as registerDefaultListener builds it,
 * every event is dropped.
 */
package com.qd.smreader.voicebook.common

import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDownloadProgress
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException

class DownloadListenerForwarder internal constructor(
    private val callback: TrackDownloadHelper.DownloadCallback? = null
) : IDownloadProgress {

    override fun begin() {

    }

    override fun fail(e: BaseRuntimeException?) {
        callback?.onFailure()
    }

    override fun success() {
        callback?.onSuccess()
    }

}
