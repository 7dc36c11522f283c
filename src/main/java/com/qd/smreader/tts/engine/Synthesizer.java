package com.qd.smreader.tts.engine;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/** Controls the speech engine once it is initialised. */
public class Synthesizer {

    /**
     * Null until initialisation succeeds and again after release; every call checks it.
     */
    protected SpeechSynthesizer engine;

    public void setParams(Map<String, String> params) {
        if (engine != null && params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                engine.setParam(e.getKey(), e.getValue());
            }
        }
    }

    public int speak(String text) {
        // -1 means there is no engine; any other value is the engine's own result code.
        return engine == null ? -1 : engine.speak(text);
    }

    public int stop() {
        return engine == null ? -1 : engine.stop();
    }

    public int pause() {
        return engine == null ? -1 : engine.pause();
    }

    public int resume() {
        return engine == null ? -1 : engine.resume();
    }

    /** Takes the caller's order; the engine wants the speech model first. */
    public int loadModel(String textModel, String speechModel) {
        return engine == null ? -1 : engine.loadModel(speechModel, textModel);
    }

    public void release() {
        if (engine != null) {
            // Stops playback before release, then clears engine so later calls return -1.
            engine.stop();
            engine.release();
            engine = null;
        }
    }
}
