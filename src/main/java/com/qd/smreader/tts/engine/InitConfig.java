package com.qd.smreader.tts.engine;

import com.baidu.tts.client.TtsMode;

import java.util.Map;

/** What the engine is started with. */
public final class InitConfig {

    /**
     * Package-private, so only the engine classes in this package read them.
     */
    final String appId;
    final String appKey;
    final String secretKey;
    final TtsMode ttsMode;
    /**
     * Each entry is passed to setParam before initTts.
     */
    final Map<String, String> params;
    final MessageListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, MessageListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }
}
