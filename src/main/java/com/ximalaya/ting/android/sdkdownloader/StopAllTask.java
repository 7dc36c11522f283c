/*
 * Stops every download. It clears the pending queue, pauses requests that are working and cancels
 * the rest, then marks every known track STOPPED while holding the trackMap lock. Next it moves
 * WAITING states to STOPPED through the state manager, and finally calls the callback's onSuccess.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.util.Collection;

final class StopAllTask implements Runnable {
    final DownloadCallback callback;

    final Downloader downloader;

    StopAllTask(Downloader downloader, final DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    public final void run() {
        downloader.queue.clear();
        Collection<DownloadRequest> requests = downloader.requestMap.values();
        for (DownloadRequest request : requests) {
            // Working requests are paused; every other request is cancelled.
            if (request.isWorking()) {
                request.pause();
                continue;
            }
            request.cancel();
        }
        final Collection<Track> tracks = downloader.trackMap.values();
        final int status = DownloadState.STOPPED.getValue();
        synchronized (downloader.trackMap) {
            for (Track track : tracks) {
                track.setDownloadStatus(status);
            }
        }
        downloader.getStateManager().changeState(DownloadState.WAITING, DownloadState.STOPPED);
        // The callback is used without a null check, so callers must supply one.
        this.callback.onSuccess();
    }
}
