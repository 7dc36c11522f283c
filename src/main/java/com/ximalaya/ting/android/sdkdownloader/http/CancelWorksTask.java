/*
 * Ends a DownloadTask's work when run on an executor.
 */
package com.ximalaya.ting.android.sdkdownloader.http;

import com.ximalaya.ting.android.opensdk.util.Logger;

/**
 * stop=true stops the download and cancels its HTTP call; false only quits the transfer.
 */
final class CancelWorksTask implements Runnable {
    final boolean stop;
    final DownloadTask task;

    CancelWorksTask(final DownloadTask task, final boolean stop) {
        this.task = task;
        this.stop = stop;
    }

    public final void run() {
        Logger.log("DownloadTask : cancelWorks 2");
        if (stop) {
            // stopDownload runs before the worker is cancelled.
            task.stopDownload();
            if (task.worker != null) {
                // An exception from cancelling the worker is printed and swallowed, so run still
                // returns normally after stopDownload.
                try {
                    task.worker.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            task.quitDownload();
        }
    }
}
