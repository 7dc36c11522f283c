package com.ximalaya.ting.android.sdkdownloader;

/**
 * Runs after a track removal: cancels the removed track's running request and drops its waiting one.
 */
final class RemoveTrackFinishTask implements Runnable {
    final RemoveTrackTask removeTrackTask;

    RemoveTrackFinishTask(RemoveTrackTask removeTrackTask) {
        this.removeTrackTask = removeTrackTask;
    }

    public final void run() {
        long trackId = removeTrackTask.track.getDataId();
        for (DownloadRequest request : removeTrackTask.downloader.getRequests()) {
            if (request.track.getDataId() == trackId) request.cancel();
        }
        for (DownloadRequest pendingTask : removeTrackTask.downloader.pendingTasks) {
            if (pendingTask.track.getDataId() == trackId) removeTrackTask.downloader.queue.remove(pendingTask);
        }
    }
}
