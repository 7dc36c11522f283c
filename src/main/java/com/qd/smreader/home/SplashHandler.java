package com.qd.smreader.home;

import android.os.Handler;

/**
 * The splash screen's handler; the splash posts nothing to it yet.
 */
final class SplashHandler extends Handler {

    /**
     * The activity stays referenced for as long as this handler is.
     */
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }
}
