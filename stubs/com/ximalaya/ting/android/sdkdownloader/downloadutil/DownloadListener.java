package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

/**
 * Stands in for the Ximalaya SDK downloader's listener: told about adds that have no callback and about every
 * finished or failed download.
 */
public interface DownloadListener {
    void onSuccess();

    void onError(AddDownloadException exception);
}
