/*
 * Reports a successful add for an AddTracksTask, preferring its callback over the downloader's
 * listener; with neither set, nothing is notified.
 */
package com.ximalaya.ting.android.sdkdownloader;

final class NotifySuccessTask implements Runnable {
    final AddTracksTask addTracksTask;

    NotifySuccessTask(AddTracksTask addTracksTask) {
        this.addTracksTask = addTracksTask;
    }

    public final void run() {
        if (addTracksTask.callback != null) {
            addTracksTask.callback.onSuccess();
        } else if (addTracksTask.downloader.listener != null) {
            addTracksTask.downloader.listener.onSuccess();
        }
    }
}
