package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

/**
 * Stands in for the Ximalaya SDK downloader's progress callback: begin, then success or fail. The downloader
 * stand-in calls it on the main thread.
 */
public interface IDownloadProgress {
    void begin();

    void fail(BaseRuntimeException exception);

    void success();
}
