package com.qd.smreader;

import com.facebook.soloader.SoLoader;

/** Robolectric picks this up by name: Fresco's native loader is put in test mode first. */
public class TestApplicationInit extends ApplicationInit {

    @Override
    public void onCreate() {
        // Test mode has to be set before super.onCreate() runs the app's own start-up.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
