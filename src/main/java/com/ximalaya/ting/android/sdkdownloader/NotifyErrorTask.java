/*
 * Sends an add-download error to one receiver, tried in this order: the per-call callback, the
 * downloader-wide listener, then the downloader's message-only notifyError. Only the first
 * non-null receiver is used.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

final class NotifyErrorTask implements Runnable {
    final DownloadCallback callback;
    final int errorCode;
    final String errorMessage;

    final Downloader downloader;

    NotifyErrorTask(Downloader downloader, final DownloadCallback callback, final int errorCode, final String errorMessage) {
        this.downloader = downloader;
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final void run() {
        if (callback != null) {
            callback.onError(new AddDownloadException(errorCode, errorMessage));
        } else if (downloader.listener != null) {
            downloader.listener.onError(new AddDownloadException(errorCode, errorMessage));
        } else {
            // With neither a callback nor a listener, only the message reaches the downloader and
            // the error code is dropped.
            downloader.notifyError(errorMessage);
        }
    }
}
