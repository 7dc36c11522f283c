package com.qd.smreader.tts;

/** What the reading screen hears from TtsController. */
public interface ReadingListener {
    void onMusicBusy();

    void onPlayStopped();

    void onPrepare();

    void onPlayStarted();

    void onReadingEnd();
}
