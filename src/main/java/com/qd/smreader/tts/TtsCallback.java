/*
 * Receives position updates and end-of-speech or error results from a player.
 */
package com.qd.smreader.tts;

public interface TtsCallback {
    void onPositionChanged(int position);
    
    void onSpeechResult(int code, String desc);
}
