/*
 * put writes a track's title, duration, URL, size and file path under its id; load rebuilds a
 * Track from each entry with the given status and deletes entries whose key or JSON fails to
 * parse.
 */
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Ximalaya SDK downloader's database of downloaded tracks, kept in SharedPreferences (one JSON
 * value per track id).
 */
final class TrackStore {
    private final SharedPreferences prefs;

    TrackStore(Context context) {
        prefs = context.getSharedPreferences("xm_sdk_downloads", Context.MODE_PRIVATE);
    }

    void put(Track track) {
        try {
            JSONObject json = new JSONObject()
                    .put("title", track.getTrackTitle())
                    .put("duration", track.getDuration())
                    .put("url", track.getDownloadUrl())
                    .put("size", track.getDownloadSize())
                    .put("path", track.getDownloadedSaveFilePath());
            prefs.edit().putString(String.valueOf(track.getDataId()), json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void remove(long trackId) {
        prefs.edit().remove(String.valueOf(trackId)).apply();
    }

    /** The stored tracks, marked finished. */
    List<Track> load(int finishedStatus) {
        List<Track> tracks = new ArrayList<Track>();
        for (String key : prefs.getAll().keySet()) {
            try {
                JSONObject json = new JSONObject(prefs.getString(key, "{}"));
                Track track = new Track();
                track.setDataId(Long.parseLong(key));
                track.setKind("track");
                track.setTrackTitle(json.optString("title", null));
                track.setDuration(json.optInt("duration"));
                track.setDownloadUrl(json.optString("url", null));
                track.setDownloadSize(json.optLong("size"));
                track.setDownloadedSaveFilePath(json.optString("path", null));
                track.setDownloadStatus(finishedStatus);
                tracks.add(track);
            } catch (JSONException | NumberFormatException e) {
                prefs.edit().remove(key).apply();
            }
        }
        return tracks;
    }
}
