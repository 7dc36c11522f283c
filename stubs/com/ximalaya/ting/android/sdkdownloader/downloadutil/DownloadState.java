package com.ximalaya.ting.android.sdkdownloader.downloadutil;

/**
 * Stands in for the Ximalaya SDK downloader's track states; the value is what Track.setDownloadStatus holds.
 */
public enum DownloadState {
    WAITING(0), STARTED(1), STOPPED(2), FINISHED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
