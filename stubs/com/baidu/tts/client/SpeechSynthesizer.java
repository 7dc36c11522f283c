// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer (the SDK is not served
// here). initTts succeeds; speak plays no sound: a background thread walks through the text in a
// short time proportional to its length and reports start, progress (character offsets) and
// finish to the listener. pause holds the walk, resume continues it, stop drops it.
package com.baidu.tts.client;

import android.content.Context;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** Milliseconds of "speech" per character, and the cap for one utterance. */
    private static final int MS_PER_CHAR = 2;
    private static final int MAX_MS = 1000;
    private static final int MAX_REPORTS = 20;

    private static SpeechSynthesizer instance;

    private volatile SpeechSynthesizerListener listener;
    private boolean initialised;
    private Utterance current;
    private int utteranceCount;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /**
     * Stores nothing and returns 0 for any key and value, so speaker, volume, speed and pitch
     * settings have no effect here, whereas the SDK applies them to synthesis.
     */
    public int setParam(String key, String value) {
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    public int loadModel(String speechModelPath, String textModelPath) {
        return 0;
    }

    /** 0 when the utterance starts; -1 before initTts or for empty text. */
    public synchronized int speak(String text) {
        if (!initialised || text == null || text.isEmpty()) {
            return -1;
        }
        stop();
        current = new Utterance(String.valueOf(utteranceCount++), text.length());
        new Thread(current, "tts-speak").start();
        return 0;
    }

    public synchronized int pause() {
        if (current != null) {
            current.setPaused(true);
        }
        return 0;
    }

    public synchronized int resume() {
        if (current != null) {
            current.setPaused(false);
        }
        return 0;
    }

    public synchronized int stop() {
        if (current != null) {
            current.cancel();
            current = null;
        }
        return 0;
    }

    public void release() {
        synchronized (SpeechSynthesizer.class) {
            stop();
            synchronized (this) {
                initialised = false;
            }
            listener = null;
            if (instance == this) {
                instance = null;
            }
        }
    }

    private final class Utterance implements Runnable {
        private final String id;
        private final int length;
        private boolean paused;
        private boolean cancelled;

        Utterance(String id, int length) {
            this.id = id;
            this.length = length;
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            notifyAll();
        }

        synchronized void cancel() {
            cancelled = true;
            notifyAll();
        }

        /** Waits out a pause; false once cancelled. */
        private synchronized boolean proceed(long sleepMs) throws InterruptedException {
            if (sleepMs > 0 && !cancelled) {
                wait(sleepMs);
            }
            while (paused && !cancelled) {
                wait();
            }
            return !cancelled;
        }

        @Override
        public void run() {
            int step = Math.max(1, (length + MAX_REPORTS - 1) / MAX_REPORTS);
            int steps = (length + step - 1) / step;
            long stepMs = Math.min((long) length * MS_PER_CHAR, MAX_MS) / steps;
            try {
                SpeechSynthesizerListener l = listener;
                if (!proceed(0) || l == null) {
                    return;
                }
                l.onSpeechStart(id);
                for (int offset = step; offset < length + step; offset += step) {
                    if (!proceed(stepMs)) {
                        return;
                    }
                    l.onSpeechProgressChanged(id, Math.min(offset, length));
                }
                if (proceed(0)) {
                    l.onSpeechFinish(id);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
