/*
 * Shows toasts from any thread by posting their creation and display to a handler on the main
 * looper. The resource overload resolves its text at once, on the calling thread, and keeps the
 * default position. Null or empty text is dropped before anything is posted.
 */
package com.qd.smreader.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qd.smreader.ApplicationInit;

/**
 * Toasts from any thread; they are shown on the main thread.
 */
public final class ToastHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    /**
     * duration: 0 short, 1 long (Toast.LENGTH_SHORT / LENGTH_LONG).
     */
    public static void show(int resId, int duration) {
        show(ApplicationInit.appContext.getString(resId), -1, duration);
    }

    /**
     * gravity -1 keeps the default position.
     */
    static void show(final CharSequence text, final int gravity, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ApplicationInit.appContext, text, duration);
                // Only the gravity is changed; the x and y offsets stay 0.
                if (gravity != -1) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }
}
