package com.qd.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an HttpClient request, called on the main thread. Raw: onResponse gets the value
 * that parseResponse made from the body (the body text here).
 */
public abstract class Callback {

    /**
     * Runs on the worker thread.
     */
    public Object parseResponse(Response response, int id) throws Exception {
        // Reads the whole body into memory. string() consumes the body, so it cannot be read a
        // second time.
        return response.body() == null ? null : response.body().string();
    }

    public abstract void onResponse(Object response, int id);

    /**
     * Errors are dropped unless this is overridden.
     */
    public void onError(Call call, Exception e, int id) {
    }
}
