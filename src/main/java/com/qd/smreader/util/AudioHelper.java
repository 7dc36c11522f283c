package com.qd.smreader.util;

import android.content.Context;
import android.media.AudioManager;

import com.qd.smreader.ApplicationInit;

public final class AudioHelper {

    private AudioHelper() {
    }

    /**
     * Readies the audio output for speech: the normal (media) audio mode, not a call mode.
     */
    public static void prepare() {
        AudioManager audioManager = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        // Only switches when another mode is set, so an already normal mode costs no call; a
        // missing service is skipped.
        if (audioManager != null && audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
