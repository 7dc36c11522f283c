/*
 * Runnable that calls quitDownload, the same call CancelWorksTask makes when stop is false.
 */
package com.ximalaya.ting.android.sdkdownloader.http;

final class QuitTask implements Runnable {
    final DownloadTask task;

    QuitTask(final DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.quitDownload();
    }
}
