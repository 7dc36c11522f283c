/*
 * Drives read-aloud in the reader: it takes the current page's text from PageView, hands it to a
 * TtsPlayer and moves page by page until reading ends. startReading checks for other music and for
 * screen orientation. requestFocusAndStart takes audio focus and starts the optional
 * SpeechSession, and startSpeaking fills the player's SpeechData and starts it. When a page
 * finishes, ttsCallback turns the page and calls startSpeaking again; errors and chapter ends stop
 * playback and notify the ReadingListener. Focus loss pauses playback and focus gain resumes it,
 * and after release() any start shows a guidance dialog.
 */
package com.qd.smreader.tts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ProgressBar;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.newreader.widget.page.PageView;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreaderlib.util.Logger2;

public final class TtsController {
    
    ReadingListener controlCallback;
    
    PageView pageWidget;
    
    BaseActivity activity;
    
    TtsPlayer player;

    SpeechSession speechSession;
    
    private RetryCounter retryCounter;
    
    private float savedVolume;
    
    private boolean pendingResume;
    
    private boolean focusGranted = false;
    
    private TtsPlayer baiduPlayer = null;
    
    private CustomDialog pendingDialog = null;
    
    CustomDialog dialog = null;
    
    boolean pausedByFocusLoss = false;
    
    /**
     * Runs when the player gives up after a failed speak. Reading is stopped, and a dialog offers
     * to open an external app by package name, after which reading is started again.
     */
    private TtsPlayer.PlayerListener playerListener = new TtsPlayer.PlayerListener() {

        @Override
        public void onPlayFinished() {
            stopInternal(false);
            
            if(com.qd.smreader.ui.util.ActivityChecker.isValid(activity))
            {
                // Only one controller dialog shows at a time; an open one is dismissed first.
                if(TtsController.this.dialog != null && TtsController.this.dialog.isShowing()){
                    TtsController.this.dialog.dismiss();                    
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setTitle(R.string.hite_humoral);
                builder.setMessage(R.string.run_xunfei_tip);
                builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener(){
                    public final void onClick(DialogInterface dialog,
                            int whichButton) {
                        ActivityLauncher.openApp(activity, "com.iflytek.vflynote");
                    	dialog.dismiss();
                        if(com.qd.smreader.ui.util.ActivityChecker.isValid(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    requestFocusAndStart(true);
                                }

                            }, 1000);
                        }

                    }});
                TtsController.this.dialog = builder.show();
            }
        }
    };
    
    private float savedSpeed = -1f;
    
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public final void onAudioFocusChange(int flag) {
            switch (flag) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only playback this listener paused itself, so a pause made by the
                    // user survives a focus regain.
                    if (pausedByFocusLoss) {
                        pausedByFocusLoss = false;
                        resumePlayer();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Pauses only while playing (state 1); a stopped or paused player is left
                    // alone.
                    if (getPlayState() == 1) {
                        pausedByFocusLoss = true;
                        pausePlayer();
                    }
                    break;
            }
            
        }
    };

    public final void initSpeechSession() {
        // The session is created once; later calls keep it.
        if (speechSession == null) {
            speechSession = new SpeechSession(activity, null);
        }
    }
    
    @SuppressWarnings("deprecation")
    public final void startReading() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With no other audio playing, audio is prepared and reading goes on. Otherwise, unless
        // the player is already playing or paused or the intent has a nonzero key_auto_playbook
        // extra, the check is repeated after 200 ms on this thread. If music is still active,
        // onMusicBusy is called and reading stops there.
        if(!audioManager.isMusicActive()){
            com.qd.smreader.util.AudioHelper.prepare();
        }else{
            if(getPlayState() != 1
                    && getPlayState() != 2 
                    && activity.getIntent().getIntExtra("key_auto_playbook", 0) == 0)
            {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    Logger2.e(e1);
                }
                if(audioManager.isMusicActive()){
                    // after delay check again, it's still playing
                    controlCallback.onMusicBusy();
                    return;
                 }else{
                     com.qd.smreader.util.AudioHelper.prepare();
                 }
            }
        }
                
        final ReaderSettings settings = ReaderSettings.getInstance();
        // With a nonzero orientation setting, reading starts only in portrait, after the setting
        // is reset to 0. In landscape the call returns without starting.
        if (settings.getScreenOrientation() != 0) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            settings.setScreenOrientation(0);
        }
        
        this.requestFocusAndStart(true);
    }
    
    public final void clearPending(){
        if(pendingResume){
            pendingResume = false;
        }
    }
    
    /**
     * Reports 0 when there is no player, as after release().
     */
    public final int getPlayState() {
        if (player != null) {
            return player.getState();
        }
        return 0;
    }
    
    final void pausePlayer() {
        if (player != null) {
            player.pause();
        }
        
    }   

    public final void resumePlayer() {
        if (player != null) {
            player.resume();
        }
        
    }
    
    public TtsController(BaseActivity activity, PageView v, ReadingListener l)
    {         
        this.activity = activity;
        this.pageWidget = v;
        this.controlCallback = l;
        
        // make sure we've init the engine.
        TtsSettings.init();
        
        // baiduPlayer is still null here, so each controller builds its own player.
        // TtsSettings.init() must run first because the player's constructor reads the speed
        // setting.
        if(baiduPlayer == null){
            baiduPlayer = new BaiduTtsPlayer(this.activity);
            baiduPlayer.setListener(playerListener);
        }
        this.player = baiduPlayer;
        
        if(retryCounter != null){
            retryCounter.resetRetryCount();
        }
        retryCounter = new RetryCounter();
    }
    
    public final void release()
    {
        // A speed change's delayed restart must not run after the player is gone.
        handler.removeCallbacksAndMessages(null);
        abandonFocus();
        if (speechSession != null) {
            speechSession.release();
            speechSession = null;
        }
        // Callback and speech data are detached and the player dropped, so ensureDataLoaded
        // reports failure from then on.
        if(baiduPlayer != null){
            baiduPlayer.release();
            baiduPlayer.setCallback(null);
            baiduPlayer.setSpeechData(null);
            baiduPlayer = null;
            player = null;
        }
        if(retryCounter != null){
            retryCounter = null;
        }
    }
    
    public final void stopReading() {
        stopInternal(false);
    }
    
    /**
     * keepSession true is used around speed changes and page jumps: the player stops, but the
     * SpeechSession and audio focus stay for the restart that follows.
     */
    private void stopInternal(boolean keepSession) {
        activity.hideWaiting();
        if (player != null) {
            // The reader screen is told first, then the player stops and the listener gets
            // onPlayStopped; none of this runs without a player.
            if (activity instanceof ReadActivity) {
                ((ReadActivity)activity).onSpeechStopped();                
            }
            player.stop();
            controlCallback.onPlayStopped();
        }
        if(!keepSession && this.speechSession != null)
        {
            this.speechSession.stop();
        }
        if(!keepSession){
            abandonFocus();
        }
    }

    @SuppressWarnings("deprecation")
    private void abandonFocus() {
        AudioManager audioManager = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }
    
    public final boolean ensureDataLoaded(){
        // A null player means release() has run, so the guidance dialog is shown and the start
        // refused.
        if(player == null){
            if(com.qd.smreader.ui.util.ActivityChecker.isValid(activity))
            {
                if(TtsController.this.dialog != null && TtsController.this.dialog.isShowing()){
                    TtsController.this.dialog.dismiss();                    
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setTitle(R.string.hite_humoral);
                builder.setMessage(R.string.read_local_guid);
                builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener(){
                    public final void onClick(DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();
                    }});
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public final void onClick(DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();
                    }});
                TtsController.this.dialog =  builder.create();
                TtsController.this.dialog.show();
            }
            return false;
        }
        return true;
    }
    
    @SuppressWarnings("deprecation")
    public final boolean requestFocusAndStart(boolean restartSession){
        AudioManager audioManager = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null) return false;
        // Asks for full focus on the music stream; nothing starts unless focus is granted at once,
        // and otherwise the call returns false.
        int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if(result == AudioManager.AUDIOFOCUS_GAIN){
            if(!ensureDataLoaded()){
                return false;
            }
            // Only a fresh start (restartSession true) starts the session; when it is false,
            // startSpeaking also skips the busy-music check.
            if(this.speechSession != null && restartSession){
                this.speechSession.start();
            }
            return startSpeaking(restartSession);
        }
        return false;
    }
    
    /**
     * Returns true only when the page yielded text and the player was started. When check is true,
     * it first runs the same 200 ms busy-music test as startReading.
     */
    final boolean startSpeaking(boolean check){
        if(check)
        {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);        
            if(audioManager != null && audioManager.isMusicActive() && player.getState() != 1  &&
                    player.getState() != 2){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    Logger2.e(e1);
                }
                if(audioManager.isMusicActive()){
                    // after delay check again, it's still playing
                    controlCallback.onMusicBusy();
                    return false;
                }
            }
        }
        
        SpeechData speechData = player.getSpeechData();
        // The first start creates the SpeechData and gives it to the player; later pages reuse it.
        if(speechData == null)
        {
            speechData = new SpeechData();
            speechData.reset();
            player.setSpeechData(speechData);  
            controlCallback.onPrepare();
        }
        player.setCallback(ttsCallback);
        boolean continuable = false;
        if(pageWidget != null)
        {
            // The buffer is emptied before each page so fillSpeechText writes only the current
            // page's text. Its result decides whether there is anything to read.
            speechData.text.setLength(0);
            continuable = pageWidget.fillSpeechText(speechData);
        }
        if(continuable){
            player.start();
            controlCallback.onPrepare();
            controlCallback.onPlayStarted();
            return true;
        }
        return false;
    }
    
    TtsCallback ttsCallback = new TtsCallback() {


        // for de-duplicate.
        private int lastStatus = -1;
        private int lastResult = -1;
        private int lastPosition = -1;

        // Skips a position equal to the last one accepted, since the de-duplicate fields are set
        // to 0 together. A position is accepted only when the player's SpeechData has a current
        // position that maps to a valid index.
        private synchronized void markPosition(int pos) {
            if (lastStatus == 0 && lastResult == 0 && lastPosition == pos)
                return;
            if (player == null || activity == null)
                return;

            if (activity.isWaiting()) {
                activity.hideWaiting();
            }
            int globalPos = -1;
            SpeechData data = player.getSpeechData();
            if (data != null) {
                globalPos = data.getCurrentPosition();
            }
            // data is dereferenced only when globalPos is not -1, which requires non-null data.
            if (globalPos == -1 || data.mapPosition(globalPos) == -1)
                return;
            lastStatus = 0;
            lastResult = 0;
            lastPosition = pos;
            
        }
        
        @Override
        public final void onSpeechResult(int code, String desc) {

            // Result 0 means the current text finished: the page turns and reading continues,
            // unless it reaches page 0 of a chapter while the session is not running, which ends
            // reading.
            if (code == 0) {
                // the text has read finished, return to caller;
                if (player.getState() != 0) {
                    // If the page cannot turn, the method returns with nothing stopped or
                    // reported.
                    if (!pageWidget.turnNextPage()) {
                        return;
                    }
                    resetVolume();
                    boolean atChapterStart = pageWidget.getPageIndex() == 0;
                    if (atChapterStart && speechSession != null && !speechSession.isRunning()) {
                        controlCallback.onReadingEnd();
                        return;
                    } else if (startSpeaking(false)) {
                        return;
                    }
                    // Nothing is left to read on the new page: stop, and the code below reports
                    // the end.
                    stopReading();
                }
            } else {
                Logger2.debug("SpeechError: code: " + code + "; desc: " + desc + " .");
                if (controlCallback != null) {
                    controlCallback.onPlayStopped();
                }
                ProgressBar.showMessage(desc, Gravity.CENTER, Toast.LENGTH_LONG);
            }
            
            // Reached on errors and when reading cannot continue. stopReading calls player.stop(),
            // which in BaiduTtsPlayer sets state 0, so the first branch reports the end and resets
            // the player to state 3.
            stopReading();
            if (player.getState() == 0) {
                View mLayoutBarBottom;
                if ((activity != null) && (activity.findViewById(R.id.LinearLayoutListener) != null)) {
                    mLayoutBarBottom = activity.findViewById(R.id.LinearLayoutListener);
                    mLayoutBarBottom.getVisibility();
                }
                controlCallback.onReadingEnd();
                controlCallback.onPlayStopped();
                player.reset();
            }
            else if (player.getState() != 0) {
                stopInternal(false);
                if ((activity != null) && (activity.findViewById(R.id.LinearLayoutListener) != null)) {
                    View mLayoutBarBottom = activity.findViewById(R.id.LinearLayoutListener);
                    mLayoutBarBottom.getVisibility();
                }
                controlCallback.onReadingEnd();
                controlCallback.onPlayStopped();
                player.reset();
                if(TtsController.this.speechSession != null){
                    TtsController.this.speechSession.stop();
                }
            }
        }

        @Override
        public void onPositionChanged(int position) {
            markPosition(position);
        }
    };
    
    /**
     * Holds a retry limit of 2 and a count; the TtsController constructor replaces it with a fresh
     * one.
     */
    private final class RetryCounter {
        private int retryLimit;
        private int retryCount;
        
        public RetryCounter(){
            retryLimit = 2;
            retryCount = 0;
        }
        
        public final void resetRetryCount(){
            retryCount = 0;
            Logger2.e("...... Reset XunFei retry count!");
        }
    }
    
    /**
     * 切换播放速度
     * @param speed
     */
    public final void setSpeed(int speed){
        // The new speed is stored and playback stops, keeping session and focus. The current page
        // is then spoken again without the busy-music check; release() cancels that pending
        // restart.
        if(player != null){
            player.setSpeed(speed);
            stopInternal(true);
            // delay 300 ms then restart tts
            if(handler != null){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startSpeaking(false);
                    }
                }, 300);
            }
        }
    }

    public final void applyVoiceChange(int voice) {
        TtsSettings.setVoice(voice);
        if (player != null) {
            player.stop();
            player.reloadModels();

            SpeechData data = player.getSpeechData();
            // With no buffered text, the page is filled afresh through startSpeaking(true).
            // Otherwise the buffered text is restarted so it is heard in the new voice.
            if (data == null || data.text == null || data.text.length() == 0) {
                startSpeaking(true);
                return;
            }
            player.start();
        }
    }    
    
    public Handler handler = new Handler(){
      
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is handled like a finished utterance and moves on to the next page.
            switch (msg.what) {
                case 0:
                    ttsCallback.onSpeechResult(0, null);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
           
        }
    };

    /**
     * pendingResume is set only here and cleared by clearPending.
     */
    public final void pauseAndMark() {
        this.pendingResume = true;
        pausePlayer();
    }
    
    public final void skipToNextPage(){
        // Playback stops keeping session and focus, the page moves forward, and reading restarts
        // there without the busy-music check.
        this.stopInternal(true);
        this.pageWidget.moveNext();
        this.startSpeaking(false);
    }
    
    public final void refreshPosition(){
        this.stopInternal(true);
        int newPos = pageWidget.getTargetPage();
        // Restarts only when the target page differs from the current one; otherwise playback
        // stays stopped.
        if(pageWidget.getCurrentPage() != newPos){
            this.startSpeaking(false);
        }
    }
    
    public final SpeechSession getSpeechSession(){
        return this.speechSession;
    }
    
    public final void resetVolume(){
        savedVolume = 0.0f;
    }
}
