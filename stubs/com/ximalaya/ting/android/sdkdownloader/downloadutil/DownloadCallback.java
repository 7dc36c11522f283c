package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

/**
 * Stands in for the Ximalaya SDK downloader's callback of one add request: onSuccess once the tracks are queued.
 */
public interface DownloadCallback {
    void onSuccess();

    void onError(AddDownloadException exception);
}
