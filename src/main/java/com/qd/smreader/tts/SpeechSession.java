package com.qd.smreader.tts;

import com.qd.smreader.BaseActivity;

/**
 * The reading session gate: while it runs, reading goes on across chapters; once stopped,
 * TtsController ends reading at the next chapter start.
 */
public final class SpeechSession {

    private BaseActivity activity;

    private ReadingListener listener;

    private boolean running;

    public SpeechSession(BaseActivity activity, ReadingListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Also stops the session and drops the activity and listener references.
     */
    public void release() {
        running = false;
        activity = null;
        listener = null;
    }
}
