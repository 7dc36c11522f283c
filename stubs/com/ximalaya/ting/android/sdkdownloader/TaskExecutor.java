package com.ximalaya.ting.android.sdkdownloader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the Ximalaya SDK downloader's executor: execute runs a task on the downloader's background
 * thread, post runs it on the main thread.
 */
final class TaskExecutor {
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    void execute(Runnable task) {
        background.execute(task);
    }

    void post(Runnable task) {
        main.post(task);
    }
}
