package com.ximalaya.ting.android.sdkdownloader.http;

/**
 * Runs quitDownload on the given task.
 */
final class QuitTask implements Runnable {
    final DownloadTask downloader;

    QuitTask(final DownloadTask downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        downloader.quitDownload();
    }
}
