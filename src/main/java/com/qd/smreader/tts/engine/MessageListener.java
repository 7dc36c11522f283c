package com.qd.smreader.tts.engine;

import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/** Hands engine events to the player's handler: 1 progress, 4 finished, 5 error. */
public class MessageListener implements SpeechSynthesizerListener {

    private final Handler handler;

    public MessageListener(Handler handler) {
        this.handler = handler;
    }

    /**
     * With a null handler, events are dropped; arg1 carries progress or the error code, and arg2
     * is always 0.
     */
    private void send(int what, int arg1) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, 0));
        }
    }

    /**
     * Synthesis events are not forwarded; only speech progress, finish and errors reach the
     * handler.
     */
    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        send(1, progress);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        send(4, 0);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // The engine's error code goes in arg1 of message 5.
        send(5, error.code);
    }
}
