package com.qd.smreader.tts.engine;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

/** Starts the Baidu engine off the UI thread, then tells the handler: 3 ready, 5 with -200 failed. */
public final class BaiduSynthesizer extends Synthesizer {

    public BaiduSynthesizer(final Context context, final InitConfig config, final Handler handler) {
        // The application context keeps the engine, which outlives this call, from holding on to
        // an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizer s = SpeechSynthesizer.getInstance();
                s.setContext(appContext);
                s.setSpeechSynthesizerListener(config.listener);
                s.setAppId(config.appId);
                s.setApiKey(config.appKey, config.secretKey);
                int result;
                try {
                    for (java.util.Map.Entry<String, String> e : config.params.entrySet()) {
                        s.setParam(e.getKey(), e.getValue());
                    }
                    result = s.initTts(config.ttsMode);
                } catch (RuntimeException | UnsatisfiedLinkError e) {
                    result = -1;
                }
                if (result == 0) {
                    // Set before message 3 is sent; until it is set, every Synthesizer call
                    // returns -1.
                    engine = s;
                    handler.sendEmptyMessage(3);
                } else {
                    // -200 travels in arg1 of message 5, the slot MessageListener uses for engine
                    // error codes.
                    handler.sendMessage(handler.obtainMessage(5, -200, 0));
                }
            }
        }, "tts-init").start();
    }
}
