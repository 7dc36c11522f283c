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
        for (Object request : removeTrackTask.downloader.getRequests()) {
            if (((DownloadRequest) request).track.getDataId() == trackId) ((DownloadRequest) request).cancel();
        }
        for (Object pendingTask : removeTrackTask.downloader.pendingTasks) {
            if (((DownloadRequest) pendingTask).track.getDataId() == trackId) removeTrackTask.downloader.queue.remove(pendingTask);
        }
    }
}
