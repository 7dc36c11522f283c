/*
 * Runs one track's DownloadTask, marks itself working only during the transfer, then hands the
 * result or IOException to Downloader.onRequestDone.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.http.DownloadTask;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the Ximalaya SDK downloader's request: the download of one queued track.
 */
final class DownloadRequest implements Runnable {
    final Downloader downloader;
    final Track track;
    final File file;
    private final DownloadTask task;
    private volatile boolean working;

    DownloadRequest(Downloader downloader, Track track) {
        this.downloader = downloader;
        this.track = track;
        this.file = downloader.fileOf(track);
        this.task = new DownloadTask(track.getDownloadUrl(), file);
    }

    @Override
    public void run() {
        working = true;
        boolean done = false;
        IOException error = null;
        try {
            done = task.download();
        } catch (IOException e) {
            error = e;
        } finally {
            working = false;
        }
        downloader.onRequestDone(this, done, error);
    }

    boolean isWorking() {
        return working;
    }

    /** Stops the transfer; the track can be added again later. */
    void pause() {
        task.cancel(false);
    }

    void cancel() {
        task.cancel(true);
    }
}
