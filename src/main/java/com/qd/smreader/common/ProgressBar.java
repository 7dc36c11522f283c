package com.qd.smreader.common;

/**
 * Toast-style messages (from any thread) and the progress value of the running task.
 */
public final class ProgressBar {

    /**
     * Volatile so a value set on one thread is seen on others.
     */
    private static volatile int progress;

    private ProgressBar() {
    }

    public static void show(int resId) {
        ToastHelper.show(resId, 0);
    }

    public static void show(String message) {
        // -1 is the gravity passed on to ToastHelper.
        ToastHelper.show(message, -1, 0);
    }

    public static void showMessage(String message, int gravity, int duration) {
        ToastHelper.show(message, gravity, duration);
    }

    public static void setProgress(int value) {
        progress = value;
    }
}
