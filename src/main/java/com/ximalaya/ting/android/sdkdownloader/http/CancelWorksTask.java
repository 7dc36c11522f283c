package com.ximalaya.ting.android.sdkdownloader.http;

import com.ximalaya.ting.android.opensdk.util.Logger;

/**
 * stop is always false here, so run always takes the quit branch.
 */
final class CancelWorksTask implements Runnable {
    final boolean stop;
    final DownloadTask downloader;

    CancelWorksTask(final DownloadTask downloader) {
        this.downloader = downloader;
        this.stop = false;
    }

    public final void run() {
        Logger.log("DownloadTask : cancelWorks 2");
        if (stop) {
            downloader.stopDownload();
            if (downloader.worker != null) {
                try {
                    // A failure to cancel the worker is printed and does not stop the task.
                    downloader.worker.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            downloader.quitDownload();
        }
    }
}
