/*
 * Text-to-speech player built on the SDK's SpeechSynthesizer, wrapped in BaiduSynthesizer. The
 * constructor reads the app credentials and the speed setting, then builds the engine. Engine
 * events come back through a PlayerHandler, which sets engineReady or engineFailed and calls
 * play() when a start was waiting. start() either plays at once or sets pendingStart, and rebuilds
 * the engine when it is missing or has failed. Each play() rebuilds the synthesis parameters from
 * TtsSettings, so speed and voice changes apply to the next utterance.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.app.handyreader.R;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.tts.engine.BaiduSynthesizer;
import com.qd.smreader.tts.engine.InitConfig;
import com.qd.smreader.tts.engine.MessageListener;
import com.qd.smreader.tts.engine.ModelFiles;
import com.qd.smreader.tts.engine.Synthesizer;

import java.util.HashMap;
import java.util.Map;

public final class BaiduTtsPlayer extends TtsPlayer {
    private static String TAG = "BaiduBookPlayer";
    protected Synthesizer synthesizer;
    protected String appId = "";
    protected String appKey = "";
    protected String appSecret = "";
    protected TtsMode ttsMode = TtsMode.MIX; 
    private int speed;

    protected String pendingText = "";
    
    /**
     * PlayerHandler sets this when the engine reports ready; start() plays directly only while it
     * is true.
     */
    boolean engineReady = false;
    
    /**
     * Marks a start() that came before the engine was ready; PlayerHandler clears it and calls
     * play().
     */
    boolean pendingStart = false;
    
    /**
     * PlayerHandler sets this on init error -200, and the next start() then drops and recreates
     * the synthesizer.
     */
    boolean engineFailed = false;
    
    Handler handler = new PlayerHandler(this);

    public BaiduTtsPlayer(BaseActivity activity) {
        super(activity);
        // The fields start empty, so each credential is read from AppGlobalDataManager.
        if(TextUtils.isEmpty(appId))
        {
            appId = AppGlobalDataManager.getInstance().getValue("BaiduTtsAppId");
        }
        if(TextUtils.isEmpty(appKey))
        {
            appKey = AppGlobalDataManager.getInstance().getValue("BaiduTtsKey");
        }
        if(TextUtils.isEmpty(appSecret))
        {
            appSecret = AppGlobalDataManager.getInstance().getValue("BaiduTtsSecret");
        }
        this.speed = TtsSettings.getSpeed();
        initEngine();
    }

    private void initEngine() {
        InitConfig config = null;
        // The listener and the synthesizer share one handler, so every engine event reaches
        // PlayerHandler.
        MessageListener listener = new MessageListener(handler);
        Map<String, String> params = buildSynthParams();
        config = new InitConfig(appId, appKey, appSecret, 
                ttsMode, params, listener);
        this.synthesizer = new BaiduSynthesizer(getActivity(), config, handler);
        
    }

    private Map<String, String> buildSynthParams() {
        Map<String, String> params = new HashMap<String, String>();
        String modelName = TtsSettings.getVoiceModel();
        int speaker = TtsSettings.getSpeaker();
        // A speaker setting of 1 is sent as 0; any other value passes through unchanged.
        if(speaker == 1){
            speaker = 0;
        }
        params.put(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(speaker));
        // 设置合成音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 设置朗读速度
        params.put(SpeechSynthesizer.PARAM_SPEED, "" + Math.min(9, speed/10));
        // 设置合成音调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置合成模式
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        ModelFiles models = loadModelFiles(modelName);
        // If the model files could not be prepared, the parameters go out without model paths.
        if (models != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, models.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, models.getSpeechModelFile());
        }

        return params;
    }

    /**
     * Logs the error and returns null rather than throwing when ModelFiles construction fails.
     */
    private ModelFiles loadModelFiles(String modelName) {
        ModelFiles models = null;
        try {
            models = new ModelFiles(getActivity(), modelName);
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(TAG, "【error】:copy files from assets failed." + e1.getMessage());
        }

        return models;
    }
    
    @Override
    public final void setSpeed(int speed)
    {
        // This only stores the value; the engine gets the new speed when play() next rebuilds its
        // parameters.
        TtsSettings.setSpeed(speed);
        this.speed = speed;
    }

    @Override
    public final void release() {
        if (this.synthesizer != null) {
            this.synthesizer.release();
            this.synthesizer = null;
        }
    }

    @Override
    public final void start() {
        // The synthesizer is null after release() or a failed play(). In that case the waiting
        // indicator is shown and the engine rebuilt, with pendingStart left set so the ready
        // message starts playback.
        if(this.synthesizer == null)
        {
            showWaitingDialog();
            engineReady = false;
            pendingStart = true;
            initEngine();
            return;
        }
        if(engineReady){
            play();
        }else{
            ProgressBar.show(R.string.tts_engine_initing);
            pendingStart = true;
            if(engineFailed){
                synthesizer.release();
                synthesizer = null;
                initEngine();
            }        
        }
    }
    
    public final void play(){
        if(this.synthesizer != null)
        {
            // Stops any current utterance so the new text replaces it.
            this.synthesizer.stop();
            this.state  = 1;
            Map<String, String> params = buildSynthParams();
            synthesizer.setParams(params);
            int result = synthesizer.speak(this.speechData.text.toString());
            if(result != 0){
                String msg = "start speak error : " + result;
                Log.e(TAG, msg);
                // Results -300 to -302 are only logged. Any other nonzero result shows an error,
                // drops the engine and tells the listener that playback finished.
                switch (result){
                    case -302:
                    case -301:
                    case -300:
                        break;
                    default:
                        ProgressBar.show(R.string.error_iflytek_init);
                        if(synthesizer != null){
                            synthesizer.release();
                            synthesizer = null;
                        }
                        // lets stop.
                        notifyListenerStop();
                        break;
                }
            }
        }
    }

    @Override
    public final void pause() {
       this.state = 2;
       if(this.synthesizer != null)
       {
           this.synthesizer.pause();
       }
    }

    @Override
    public final void resume() {     
       this.state = 1;
       if(this.synthesizer != null)
       {
           this.synthesizer.resume();
       }
    }

    @Override
    public final void stop() { 
        this.state = 0;
        if(this.speechData != null)
        {
            this.speechData.reset();
        }
        if(this.synthesizer != null)
        {
            this.synthesizer.stop();
        }        
    }

    @Override
    public final void reloadModels() {
        if(this.synthesizer != null)
        {
            ModelFiles models = loadModelFiles(TtsSettings.getVoiceModel());
            if(models != null){
                synthesizer.loadModel(models.getTextModelFile(), models.getSpeechModelFile());
            }
        }
    }
}
