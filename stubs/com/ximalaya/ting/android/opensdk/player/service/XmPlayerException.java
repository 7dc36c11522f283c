package com.ximalaya.ting.android.opensdk.player.service;

/**
 * Stands in for the Ximalaya open SDK's XmPlayerException: a playback error.
 */
public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}
