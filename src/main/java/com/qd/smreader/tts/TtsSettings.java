package com.qd.smreader.tts;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;

/** Reading speed (0..100) and voice, kept in preferences. */
public final class TtsSettings {

    private static final String PREFS = "tts_settings";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_VOICE = "voice";
    /** Offline speech model of each voice; the index is the Baidu speaker. */
    private static final String[] VOICE_MODELS = {"f7", "m15", "yyjw", "as"};

    /**
     * Cached values; before init() they hold the defaults 50 and 0.
     */
    private static int speed = 50;
    private static int voice = 0;

    private TtsSettings() {
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init() {
        SharedPreferences p = prefs();
        speed = p.getInt(KEY_SPEED, 50);
        voice = p.getInt(KEY_VOICE, 0);
    }

    public static int getSpeed() {
        return speed;
    }

    public static void setSpeed(int value) {
        // Clamped to 0..100 before saving, e.g. 130 saves 100 and -5 saves 0.
        speed = Math.max(0, Math.min(100, value));
        prefs().edit().putInt(KEY_SPEED, speed).apply();
    }

    public static void setVoice(int value) {
        // An out-of-range value falls back to voice 0, so getVoiceModel stays inside VOICE_MODELS.
        voice = value >= 0 && value < VOICE_MODELS.length ? value : 0;
        prefs().edit().putInt(KEY_VOICE, voice).apply();
    }

    public static int getSpeaker() {
        return voice;
    }

    public static String getVoiceModel() {
        return VOICE_MODELS[voice];
    }
}
