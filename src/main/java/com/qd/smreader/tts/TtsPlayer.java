/*
 * Base class for speech players. It holds the callback, the SpeechData being read, a state that
 * subclasses update, and the activity used for the waiting indicator. Controllers set the
 * listener, data and callback, then drive playback through the abstract start, pause, resume and
 * stop methods.
 */
package com.qd.smreader.tts;

import com.qd.smreader.BaseActivity;

public abstract class TtsPlayer {
    
    protected TtsCallback callback;
    
    protected SpeechData speechData;
    
    /**
     * Starts at 3, which reset() restores; callers of getState() treat 1 and 2 as active playback.
     */
    protected int state = 3; // 0:停止 1:播放中  2:暂停
    
    private BaseActivity activity;

    private PlayerListener listener;
    
    protected boolean busy = false;
    
    public TtsPlayer(BaseActivity activity)
    {
        this.activity = activity;
    }
    
    public final void setListener(PlayerListener l){
        this.listener = l;
    }

    public final void setSpeechData(SpeechData data){
        this.speechData = data;
    }
    
    public final SpeechData getSpeechData(){
        return speechData;
    }
    
    public final void setCallback(TtsCallback callback){
        this.callback = callback;
    }
    
    public final int getState(){
        return state; 
    }
    
    public final void reset(){
        state = 3;
    }    
    
    public final BaseActivity getActivity(){
        return activity;
    }
    
    /**
     * Subclasses call this to report that playback ended; it does nothing when no listener is set.
     */
    protected final  void notifyListenerStop(){
        if(listener != null)
            listener.onPlayFinished();
    }
      
    /**
     * Both waiting-indicator helpers do nothing when the activity is null.
     */
    protected final void showWaitingDialog() {
        if (activity != null) {
            activity.showWaiting(false, 0);
        }
    }

    protected final void hideWaitingDialog() {
        if (activity != null) {
            activity.hideWaiting();
        }
    }

    /** 开始播放 */
    public abstract void start();

    /** 暂停播放 */
    public abstract void pause();

    /** 恢复播放 */
    public abstract void resume();

    /** 关闭 */
    public abstract void stop();
    
    /** 释放资源 */
    public abstract void release();

    /** 设置朗读速度 */
    public abstract void setSpeed(int speed);

    /** 重新加载发音人模型 */
    public abstract void reloadModels();
    
    public interface PlayerListener
    {
        /**
         * 单次播放完成
         */
        public void onPlayFinished();
    }
}
