/*
 * On construction the tracks saved in TrackStore are reloaded into trackMap, so getDownloadedTrack
 * can answer across restarts while their files still exist. downloadTrack keys a ProgressAdapter
 * by track id, posts begin, and runs the HTTP lookup on the TaskExecutor thread. addTracksToQueue
 * makes a DownloadRequest per track and schedules one runNext per request on a separate
 * single-thread executor, so requests are taken from the queue head one after another. Each
 * request ends in onRequestDone, which on success records the file path in TrackStore. It then
 * calls finish, which removes and tells the per-track adapter before the shared listener. A track
 * already downloaded and not overwritten is reported finished without being queued.
 */
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadListener;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDownloadProgress;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for the core of the Ximalaya SDK's download manager, which runs the task classes that src/main ships
 * in this package. It looks tracks up by id at the open-API stand-in (System property "ximalaya.api", else
 * "&lt;handyreader.server&gt;/xmly"; GET /tracks?ids=.. answering {"tracks":[{id,title,duration,downloadUrl,
 * downloadSize}]}), downloads each track's URL to storagePath with OkHttp, one at a time, keeps the downloaded
 * tracks, and reports on the main thread.
 */
public class Downloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    final Context context;
    final String storagePath;
    final long maxSize = Long.MAX_VALUE;
    DownloadListener listener;
    final Map<Long, Track> trackMap = new ConcurrentHashMap<Long, Track>();
    final Map<Long, DownloadRequest> requestMap = new ConcurrentHashMap<Long, DownloadRequest>();
    final TrackStore database;
    final Queue<DownloadRequest> queue = new ConcurrentLinkedQueue<DownloadRequest>();
    final Iterable<DownloadRequest> pendingTasks = queue;
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<DownloadRequest>();
    private final Map<Long, DownloadListener> trackListeners = new ConcurrentHashMap<Long, DownloadListener>();
    private final TaskExecutor executor = new TaskExecutor();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final StateManager stateManager = new StateManager();

    Downloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File base = this.context.getExternalFilesDir(null);
        this.storagePath = new File(base != null ? base : this.context.getFilesDir(), "xmdownload").getPath();
        this.database = new TrackStore(this.context);
        for (Track track : database.load(DownloadState.FINISHED.getValue())) {
            trackMap.put(track.getDataId(), track);
        }
    }

    /** The downloaded track of this id, or null. */
    public Track getDownloadedTrack(long trackId) {
        Track track = trackMap.get(trackId);
        boolean done = track != null && track.getDownloadStatus() == DownloadState.FINISHED.getValue()
                && track.getDownloadedSaveFilePath() != null && new File(track.getDownloadedSaveFilePath()).exists();
        return done ? track : null;
    }

    /** Looks the track up and downloads it; progress goes to callback (begin, then finish or failure). */
    public void downloadTrack(final long trackId, IDownloadProgress callback) {
        ProgressAdapter progress = new ProgressAdapter(callback);
        trackListeners.put(trackId, progress);
        progress.begin();
        final List<Long> ids = Collections.singletonList(trackId);
        final BatchTracksCallback lookupCallback = new BatchTracksCallback(this, new AddCallback(trackId), ids, listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lookup(ids, lookupCallback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void lookup(List<Long> ids, IDataCallBack callback) {
        String base = System.getProperty("ximalaya.api",
                System.getProperty("handyreader.server", "http://127.0.0.1:8765") + "/xmly");
        StringBuilder query = new StringBuilder();
        for (Long id : ids) {
            query.append(query.length() == 0 ? "" : ",").append(id);
        }
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(base + "/tracks?ids=" + query).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    callback.onError(response.code(), "track lookup failed: HTTP " + response.code());
                    return;
                }
                JSONArray array = new JSONObject(response.body().string()).optJSONArray("tracks");
                List<Track> tracks = new ArrayList<Track>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Track track = new Track();
                    track.setKind("track");
                    track.setDataId(item.getLong("id"));
                    track.setTrackTitle(item.optString("title", null));
                    track.setDuration(item.optInt("duration"));
                    track.setDownloadUrl(item.optString("downloadUrl", null));
                    track.setDownloadSize(item.optLong("downloadSize"));
                    tracks.add(track);
                }
                if (tracks.isEmpty()) {
                    callback.onError(404, "no such track: " + query);
                    return;
                }
                BatchTrackList list = new BatchTrackList();
                list.setTracks(tracks);
                callback.onSuccess(list);
            } finally {
                response.close();
            }
        } catch (Exception ex) {
            callback.onError(AddDownloadException.FAILED, "track lookup failed: " + ex);
        }
    }

    void onTracksCallbackSuccess(BatchTrackList list, DownloadCallback callback, List tracks, boolean overwrite,
                                 DownloadListener listener) {
        executor.execute(new AddTracksTask(this, list.getTracks(), callback, overwrite, listener));
    }

    /** Queues the tracks (a downloaded one only when overwrite) and starts their downloads in turn. */
    void addTracksToQueue(List tracks, boolean overwrite) {
        for (Track track : (List<Track>) tracks) {
            if (!overwrite && getDownloadedTrack(track.getDataId()) != null) {
                finish(track.getDataId(), null);
                continue;
            }
            track.setDownloadStatus(DownloadState.WAITING.getValue());
            trackMap.put(track.getDataId(), track);
            DownloadRequest request = new DownloadRequest(this, track);
            requestMap.put(track.getDataId(), request);
            queue.add(request);
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    runNext();
                }
            });
        }
    }

    private void runNext() {
        DownloadRequest request = queue.poll();
        if (request != null) {
            request.track.setDownloadStatus(DownloadState.STARTED.getValue());
            requests.add(request);
            request.run();
            requests.remove(request);
        }
    }

    void onRequestDone(DownloadRequest request, boolean done, IOException error) {
        Track track = request.track;
        requestMap.remove(track.getDataId());
        if (done) {
            track.setDownloadStatus(DownloadState.FINISHED.getValue());
            track.setDownloadedSaveFilePath(request.file.getPath());
            database.put(track);
            finish(track.getDataId(), null);
        } else {
            track.setDownloadStatus((error == null ? DownloadState.STOPPED : DownloadState.ERROR).getValue());
            finish(track.getDataId(), new AddDownloadException(AddDownloadException.FAILED,
                    error == null ? "download stopped" : String.valueOf(error.getMessage())));
        }
    }

    /** Tells the track's callback and the listener that its download ended (error null = finished). */
    private void finish(long trackId, AddDownloadException error) {
        DownloadListener progress = trackListeners.remove(trackId);
        for (DownloadListener l : new DownloadListener[]{progress, listener}) {
            if (l != null && error == null) {
                l.onSuccess();
            } else if (l != null) {
                l.onError(error);
            }
        }
    }

    File fileOf(Track track) {
        return new File(storagePath, track.getDataId() + ".mp3");
    }

    long getUsedSize() {
        long used = 0;
        for (Track track : trackMap.values()) {
            if (getDownloadedTrack(track.getDataId()) != null) {
                used += new File(track.getDownloadedSaveFilePath()).length();
            }
        }
        return used;
    }

    void notifyError(int code, String message, DownloadCallback callback) {
        executor.post(new NotifyErrorTask(this, callback, code, message));
    }

    void notifyError(String message) {
        executor.post(new ShowToastTask(this, message));
    }

    /** Nothing more fits: the waiting downloads fail with DISK_FULL. */
    void onDiskFull() {
        DownloadRequest request;
        while ((request = queue.poll()) != null) {
            requestMap.remove(request.track.getDataId());
            request.track.setDownloadStatus(DownloadState.STOPPED.getValue());
            finish(request.track.getDataId(), new AddDownloadException(AddDownloadException.DISK_FULL, "disk full"));
        }
    }

    TaskExecutor getExecutor() {
        return executor;
    }

    Iterable<DownloadRequest> getRequests() {
        return requests;
    }

    StateManager getStateManager() {
        return stateManager;
    }

    /** Moves every track in one state to another. */
    final class StateManager {
        void changeState(DownloadState from, DownloadState to) {
            for (Track track : trackMap.values()) {
                if (track.getDownloadStatus() == from.getValue()) {
                    track.setDownloadStatus(to.getValue());
                }
            }
        }
    }

    /** An add's callback for one track: a failed add ends that track's download with the error. */
    private final class AddCallback implements DownloadCallback {
        private final long trackId;

        AddCallback(long trackId) {
            this.trackId = trackId;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(AddDownloadException exception) {
            finish(trackId, exception);
        }
    }

    /** Hands download events to an IDownloadProgress callback on the main thread. */
    final class ProgressAdapter implements DownloadListener {
        private final IDownloadProgress callback;

        ProgressAdapter(IDownloadProgress callback) {
            this.callback = callback;
        }

        void begin() {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    callback.begin();
                }
            });
        }

        @Override
        public void onSuccess() {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    callback.success();
                }
            });
        }

        @Override
        public void onError(final AddDownloadException exception) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    callback.fail(exception);
                }
            });
        }
    }
}
