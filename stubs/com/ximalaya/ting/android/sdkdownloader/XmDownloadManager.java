package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDownloadProgress;

/**
 * Stands in for the Ximalaya SDK's download manager: one instance on the application context, whose listener is
 * told about every download. The work is Downloader's.
 */
public final class XmDownloadManager extends Downloader {
    private static XmDownloadManager instance;

    private XmDownloadManager(Context context) {
        super(context);
    }

    public static synchronized XmDownloadManager getInstance() {
        if (instance == null) {
            instance = new XmDownloadManager(application());
        }
        return instance;
    }

    public void setDownloadListener(IDownloadProgress listener) {
        this.listener = listener == null ? null : new ProgressAdapter(listener);
    }

    /** The SDK is set up with the application at start; the stand-in finds it itself. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            throw new IllegalStateException("no application", ex);
        }
    }
}
