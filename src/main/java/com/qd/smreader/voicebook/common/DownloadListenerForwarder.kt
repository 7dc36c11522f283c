package com.qd.smreader.voicebook.common

import com.ximalaya.ting.android.sdkdownloader.downloadutil.e
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException

/**
 * Forwards download results to its callback; the start event is ignored.
 */
class DownloadListenerForwarder internal constructor(
    private val callback: TrackDownloadHelper.DownloadCallback? = null
) : e {

    override fun a() {

    }

    override fun a(e: BaseRuntimeException?) {
        callback?.onFailure()
    }

    override fun b() {
        callback?.onSuccess()
    }

}
