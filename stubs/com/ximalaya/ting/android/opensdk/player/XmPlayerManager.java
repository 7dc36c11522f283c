package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Ximalaya open SDK's XmPlayerManager (no registry here serves the SDK). It plays no sound:
 * it keeps a clock for the track it was given (prepared, position, tempo, completion) and calls the status and
 * ad listeners on the main thread, after the call that caused them, as the SDK's player service does. A track's
 * length is its duration in seconds; a track without an id (dataId &lt;= 0) fails with onError. There are no ads:
 * the ad lookup reports an empty list and its end.
 */
public class XmPlayerManager {
    private static final int PREPARING = 1;
    private static final int STARTED = 3;
    private static final int STOPPED = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETED = 6;
    private static final int IDLE = 7;
    private static final int ERROR = 8;
    private static final long TICK_MS = 500L;
    private static XmPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<IXmPlayerStatusListener>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<IXmAdsStatusListener>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };
    private Track track;
    private int status = IDLE;
    private float tempo = 1f;
    /** Position (ms) at clockStart; while started the position moves on at tempo times real time. */
    private long clockPosition;
    private long clockStart;

    private interface Call {
        void on(IXmPlayerStatusListener listener);
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    /** Stops the player and drops it with its listeners; the next getInstance makes a new one. */
    public static synchronized void release() {
        if (instance != null) {
            instance.halt();
            instance.statusListeners.clear();
            instance.adsListeners.clear();
            instance = null;
        }
    }

    /**
     * Empty here, while the SDK's init starts and binds its player service.
     */
    public void init() {
    }

    /** Saved positions are not kept: every track starts at 0 unless seekTo is called. */
    public void setBreakpointResume(boolean resume) {
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener != null && !adsListeners.contains(listener)) {
            adsListeners.add(listener);
        }
    }

    /** Prepares list[index] and starts it once prepared. */
    public void playList(List<Track> list, int index) {
        halt();
        final Track previous = track;
        final Track current = list.get(index);
        track = current;
        clockPosition = 0;
        status = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (track != current || status != PREPARING) {
                    return;
                }
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onSoundSwitch(previous, current);
                }
                for (IXmAdsStatusListener l : adsListeners) {
                    l.onStartGetAdsInfo();
                    l.onGetAdsInfo(new AdvertisList());
                    l.onCompletePlayAds();
                }
                if (current.getDataId() <= 0) {
                    status = ERROR;
                    for (IXmPlayerStatusListener l : statusListeners) {
                        l.onError(new XmPlayerException("track has no id"));
                    }
                    return;
                }
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onSoundPrepared();
                }
                if (track == current && status == PREPARING) {
                    start();
                }
            }
        });
    }

    public boolean isPlaying() {
        return status == STARTED;
    }

    /** Resumes a paused or preparing track; a stopped or finished one starts again from 0. */
    public void play() {
        if (status == PAUSED || status == PREPARING) {
            start();
        } else if (status == STOPPED || status == COMPLETED) {
            clockPosition = 0;
            start();
        }
    }

    public void pause() {
        if (status == STARTED) {
            clockPosition = position();
            halt();
            status = PAUSED;
            post(new Call() {
                public void on(IXmPlayerStatusListener l) {
                    l.onPlayPause();
                }
            });
        }
    }

    public void stop() {
        if (track != null && status != IDLE) {
            halt();
            clockPosition = 0;
            status = STOPPED;
            post(new Call() {
                public void on(IXmPlayerStatusListener l) {
                    l.onPlayStop();
                }
            });
        }
    }

    /** Stops and forgets the track. */
    public void resetPlayer() {
        halt();
        track = null;
        clockPosition = 0;
        status = IDLE;
    }

    public void seekTo(int position) {
        if (track == null) {
            return;
        }
        long duration = durationMs();
        clockPosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        clockStart = SystemClock.elapsedRealtime();
        final int pos = (int) clockPosition;
        post(new Call() {
            public void on(IXmPlayerStatusListener l) {
                l.onBufferProgress(100);
                l.onPlayProgress(pos, (int) durationMs());
            }
        });
    }

    public void setTempo(float tempo) {
        clockPosition = position();
        clockStart = SystemClock.elapsedRealtime();
        this.tempo = tempo;
        if (status == STARTED) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public int getPlayCurrPositon() {
        return (int) position();
    }

    public int getPlayerStatus() {
        return status;
    }

    private void start() {
        clockStart = SystemClock.elapsedRealtime();
        status = STARTED;
        post(new Call() {
            public void on(IXmPlayerStatusListener l) {
                l.onPlayStart();
            }
        });
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void halt() {
        handler.removeCallbacks(tick);
    }

    private long durationMs() {
        return track == null ? 0 : track.getDuration() * 1000L;
    }

    private long position() {
        if (status != STARTED) {
            return clockPosition;
        }
        long pos = clockPosition + (long) ((SystemClock.elapsedRealtime() - clockStart) * tempo);
        long duration = durationMs();
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    /** Reports progress while started and completes the track when the clock reaches its end. */
    private void onTick() {
        if (status != STARTED) {
            return;
        }
        long pos = position();
        long duration = durationMs();
        for (IXmPlayerStatusListener l : statusListeners) {
            l.onPlayProgress((int) pos, (int) duration);
        }
        if (duration > 0 && pos >= duration) {
            clockPosition = duration;
            status = COMPLETED;
            for (IXmPlayerStatusListener l : statusListeners) {
                l.onSoundPlayComplete();
            }
            return;
        }
        long delay = duration > 0 ? Math.min(TICK_MS, (long) Math.ceil((duration - pos) / tempo)) : TICK_MS;
        handler.postDelayed(tick, Math.max(1L, delay));
    }

    private void post(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener l : statusListeners) {
                    call.on(l);
                }
            }
        });
    }
}
