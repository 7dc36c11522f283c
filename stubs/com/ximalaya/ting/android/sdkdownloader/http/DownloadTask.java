package com.ximalaya.ting.android.sdkdownloader.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for the Ximalaya SDK downloader's HTTP task: fetches one URL into a file with OkHttp. The bytes go
 * to "&lt;file&gt;.part" first and are renamed to the file at the end.
 */
public class DownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final File target;
    volatile Call worker;
    private volatile boolean stopped;

    public DownloadTask(String url, File target) {
        this.url = url;
        this.target = target;
    }

    /** Blocking. True when the whole body is in the file, false when stopped before the end. */
    public boolean download() throws IOException {
        if (url == null || url.length() == 0) {
            throw new IOException("track has no download URL");
        }
        File part = new File(target.getPath() + ".part");
        worker = CLIENT.newCall(new Request.Builder().url(url).build());
        if (stopped) {
            return false;
        }
        Response response = worker.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            target.getParentFile().mkdirs();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        return !stopped && part.renameTo(target);
    }

    /** Stops from any thread: stop=true also drops the fetched part and cancels the call. */
    public void cancel(boolean stop) {
        new CancelWorksTask(this, stop).run();
    }

    void stopDownload() {
        stopped = true;
        new File(target.getPath() + ".part").delete();
    }

    void quitDownload() {
        stopped = true;
    }
}
