/*
 * Runs requests on OkHttp's worker threads: a Builder collects a URL and an optional file,
 * RequestCall.execute sends it, and every outcome reaches the caller's Callback through a Handler
 * on the main looper. With a file the request is a POST of the file's raw bytes, otherwise a GET.
 * On success the callback's parseResponse turns the response into a value on the worker thread,
 * and only that value is posted to onResponse.
 */
package com.qd.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.qd.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous requests: HttpClient.get().url(u).build().execute(callback), or postFile() with
 * .file(f) to send a file as the request body. The response body is turned into the callback's
 * value on the worker thread; the callback is called on the main thread.
 */
public final class HttpClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    /**
     * Both entry points return the same empty builder; GET or POST is decided only by whether
     * file() was given.
     */
    public static Builder get() {
        return new Builder();
    }

    public static Builder postFile() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private File file;

        Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, file);
        }
    }

    public static final class RequestCall {
        private final String url;
        private final File file;

        RequestCall(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public void execute(final Callback callback) {
            // Every request here reports id 0 to the callback.
            final int id = 0;
            final Call call;
            try {
                Request.Builder request = new Request.Builder().url(url);
                if (file != null) {
                    request.post(RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                call = OkHttpHelper.client().newCall(request.build());
            } catch (RuntimeException e) {
                deliverError(callback, null, e, id);
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    deliverError(callback, c, e, id);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        // A non-2xx status is an error: a 404 reaches onError as IOException "HTTP
                        // 404", and parseResponse is not called.
                        if (!response.isSuccessful()) {
                            deliverError(callback, c, new IOException("HTTP " + response.code()), id);
                            return;
                        }
                        final Object result = callback.parseResponse(response, id);
                        MAIN.post(() -> callback.onResponse(result, id));
                    } catch (Exception e) {
                        deliverError(callback, c, e, id);
                    } finally {
                        // Closed in every case, after parseResponse has finished reading the body,
                        // so the connection is returned even when parsing throws.
                        response.close();
                    }
                }
            });
        }

        private static void deliverError(Callback callback, Call call, Exception e, int id) {
            MAIN.post(() -> callback.onError(call, e, id));
        }
    }
}
