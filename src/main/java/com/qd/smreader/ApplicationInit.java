package com.qd.smreader;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: keeps the one app context and initialises what the app needs at start.
 */
public class ApplicationInit extends Application {

    public static Context appContext;

    public static String appPackageName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until onCreate runs. It holds the application context, not an activity, so keeping
        // it static holds on to no screen.
        appContext = getApplicationContext();
        appPackageName = getPackageName();
        // Fresco must be initialised before any Fresco view is inflated.
        Fresco.initialize(this);
    }
}
