/*
 * Checks that a batch of tracks fits both the free disk space and the downloader's size cap, then
 * queues them and reports success. run sums each track's download size and tests that total
 * against the free space at the downloader's storage path and against maxSize. If either check
 * fails, it reports through notifyError with this task's callback and returns without queuing
 * anything. Otherwise it passes the tracks to addTracksToQueue and only then runs
 * NotifySuccessTask, which reads this task's callback and downloader.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.util.StorageUtil;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadListener;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

import java.io.File;
import java.util.List;

final class AddTracksTask implements Runnable {
    final List tracks;
    final DownloadCallback callback;
    final boolean overwrite;
    final DownloadListener listener;

    final Downloader downloader;

    AddTracksTask(Downloader downloader, List tracks, DownloadCallback callback, boolean overwrite, DownloadListener listener) {
        super();
        this.downloader = downloader;
        this.tracks = tracks;
        this.callback = callback;
        this.overwrite = overwrite;
        this.listener = listener;
    }

    public final void run() {
        long expectFinalSize = 0L;
        for (final Track track : (List<Track>) tracks) {
            expectFinalSize = track.getDownloadSize() + expectFinalSize;
        }
        String storagePath = downloader.storagePath;
        long available = StorageUtil.getAvailableSpace(new File(storagePath));
        // Fails when no space is reported (zero or negative) or when the total is not strictly
        // below it: with 100 bytes free, a 100-byte batch is rejected.
        if ((available > 0L && expectFinalSize < available) == false) {
            downloader.notifyError(AddDownloadException.DISK_FULL, "\u78c1\u76d8\u5df2\u6ee1", this.callback);
            // The error is reported first, then the downloader gets its own disk-full hook.
            downloader.onDiskFull();
            return;
        } else if (downloader.maxSize != Long.MAX_VALUE && downloader.getUsedSize() + expectFinalSize > downloader.maxSize) {
            downloader.notifyError(AddDownloadException.MAX_SIZE_EXCEEDED, "下载的音频所占空间已经超过了最大值", this.callback);
            return;
        }
        // Queuing happens before success is posted, so the callback fires only for tracks already
        // queued.
        downloader.addTracksToQueue(tracks, overwrite);
        Runnable task = new NotifySuccessTask(this);
        downloader.getExecutor().execute(task);
    }
}
