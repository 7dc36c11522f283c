/*
 * Adapts a batch-track data request back into the downloader. A successful result is cast to
 * BatchTrackList and passed on to onTracksCallbackSuccess along with the original tracks,
 * callback, overwrite flag and listener. An error code and message go to notifyError with the same
 * callback.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadListener;

import java.util.List;

final class BatchTracksCallback implements IDataCallBack {
    final DownloadCallback callback;
    final DownloadListener listener;
    final List tracks;
    final boolean overwrite;

    final Downloader downloader;

    BatchTracksCallback(Downloader downloader, final DownloadCallback callback, final List tracks, final DownloadListener listener) {
        this.downloader = downloader;
        this.callback = callback;
        this.tracks = tracks;
        // Overwrite is fixed to true here; the constructor takes no flag for it.
        this.overwrite = true;
        this.listener = listener;
    }

    public final void onSuccess(Object result) {
        // A result of any other type throws ClassCastException.
        final BatchTrackList trackList = (BatchTrackList) result;
        downloader.onTracksCallbackSuccess(trackList, this.callback, this.tracks, this.overwrite, this.listener);
    }

    public final void onError(int errorCode, String errorMessage) {
        downloader.notifyError(errorCode, errorMessage, this.callback);
    }
}
