package com.qd.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.qd.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous requests: HttpClient.get().url(u).build().execute(callback). The body is turned
 * into the callback's value on the worker thread; the callback is called on the main thread.
 */
public final class HttpClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static final class GetBuilder {
        private String url;

        GetBuilder() {
        }

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url);
        }
    }

    public static final class RequestCall {
        private final String url;

        RequestCall(String url) {
            this.url = url;
        }

        public void execute(final Callback callback) {
            final int id = 0;
            final Call call;
            try {
                call = OkHttpHelper.client().newCall(new Request.Builder().url(url).build());
            } catch (IllegalArgumentException e) {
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
                        if (!response.isSuccessful()) {
                            deliverError(callback, c, new IOException("HTTP " + response.code()), id);
                            return;
                        }
                        final Object result = callback.parseResponse(response, id);
                        MAIN.post(() -> callback.onResponse(result, id));
                    } catch (Exception e) {
                        deliverError(callback, c, e, id);
                    } finally {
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
