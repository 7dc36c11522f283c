package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

/**
 * Stands in for the Ximalaya SDK downloader's progress callback under its obfuscated name: a() the download
 * began, a(BaseRuntimeException) it failed, b() it finished. The downloader stand-in calls it on the main thread.
 */
public interface e {
    void a();

    void a(BaseRuntimeException exception);

    void b();
}
