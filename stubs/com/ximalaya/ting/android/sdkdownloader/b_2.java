package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.e;

/**
 * Stands in for the Ximalaya SDK's download manager under the obfuscated name the app calls: a() is the
 * instance (on the application context), a(long) the downloaded track of an id (null when not downloaded),
 * a(long, e) downloads one track, a(e) sets the listener told about every download. The work is Downloader's.
 */
public final class b_2 extends Downloader {
    private static b_2 instance;

    private b_2(Context context) {
        super(context);
    }

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2(application());
        }
        return instance;
    }

    public Track a(long trackId) {
        return getDownloadedTrack(trackId);
    }

    public void a(long trackId, e callback) {
        downloadTrack(trackId, callback);
    }

    public void a(e listener) {
        this.listener = listener == null ? null : new ProgressAdapter(listener);
    }

    /** The SDK is set up with the application at start; the stand-in finds it itself. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            throw new IllegalStateException("no application", ex);
        }
    }
}
