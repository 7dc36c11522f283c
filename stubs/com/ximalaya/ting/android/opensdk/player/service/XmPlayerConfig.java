package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

/**
 * Stands in for the Ximalaya open SDK's XmPlayerConfig: whether the SDK itself handles audio focus, incoming
 * calls and headset unplugging. The player stand-in plays no sound and takes no focus, so the settings change
 * nothing.
 */
public class XmPlayerConfig {
    private static XmPlayerConfig instance;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setSDKHandleAudioFocus(boolean handle) {
    }

    public void setSDKHandlePhoneComeAudioFocus(boolean handle) {
    }

    public void setSDKHandleHeadsetPlugAudioFocus(boolean handle) {
    }
}
