/*
 * A Handler, bound to the looper of the thread that built the player, that turns engine messages
 * into player state and callback calls. Message 1 forwards a position, 3 marks the engine ready
 * and plays a pending start, 4 reports completion as result 0, and 5 reports the error code in
 * arg1.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;

final class PlayerHandler extends Handler {
    final BaiduTtsPlayer player;

    PlayerHandler(BaiduTtsPlayer baiduTtsPlayer) {
        super();
        player = baiduTtsPlayer;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message first clears queued what-0 messages and hides the waiting indicator.
        player.handler.removeMessages(0);
        player.hideWaitingDialog();
        int code;
        switch (msg.what) {
            case 1:
                if (player.callback != null) {
                    code = msg.arg1;
                    player.callback.onPositionChanged(code);
                    return;
                }
                return;
            case 3:
                player.engineReady = true;
                player.engineFailed = false;
                if (player.pendingStart) {
                    player.pendingStart = false;
                    player.play();
                    return;
                }
                return;
            case 4:
                if (player.callback != null) {
                    player.callback.onSpeechResult(0, null);
                    return;
                }
                return;
            case 5:
                code = msg.arg1;
                String errMsg = player.getActivity().getString(
                        code == -200 ? R.string.tts_engine_init_error : R.string.error_iflytek_init);
                // Code -200 gets its own message and sets engineFailed, so the next start()
                // rebuilds the engine; other codes leave the engine in place.
                if (code == -200) {
                    player.engineFailed = true;
                }
                if (player.callback != null) {
                    player.callback.onSpeechResult(code, errMsg);
                }
                return;
            default:
                return;
        }
    }
}
