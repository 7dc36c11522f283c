package com.ximalaya.ting.android.sdkdownloader;

/**
 * Runs after a track removal; it walks the current requests and pending tasks.
 */
final class RemoveTrackFinishTask implements Runnable {
    final RemoveTrackTask removeTrackTask;

    RemoveTrackFinishTask(RemoveTrackTask removeTrackTask) {
        this.removeTrackTask = removeTrackTask;
    }

    public final void run() {
        for (Object request : removeTrackTask.downloader.getRequests()) {
        }
        for (Object pendingTask : removeTrackTask.downloader.pendingTasks) {
        }
    }
}
