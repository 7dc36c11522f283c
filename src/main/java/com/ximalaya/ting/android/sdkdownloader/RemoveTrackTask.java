/*
 * Removes a track by data id from the downloader's track map, request map and database, then posts
 * RemoveTrackFinishTask.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.model.track.Track;

final class RemoveTrackTask implements Runnable {
    final Track track;

    final Downloader downloader;

    RemoveTrackTask(Downloader downloader, Track track) {
        this.downloader = downloader;
        this.track = track;
    }

    public final void run() {
        Track removedTrack = downloader.trackMap.remove(track.getDataId());
        // An unknown track leaves the request map and database untouched, but the finish task
        // still runs.
        if (removedTrack != null) {
            downloader.requestMap.remove(removedTrack.getDataId());
            downloader.database.remove(removedTrack.getDataId());
        }
        downloader.getExecutor().post(new RemoveTrackFinishTask(this));
    }
}
