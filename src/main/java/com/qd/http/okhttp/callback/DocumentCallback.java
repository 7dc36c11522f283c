package com.qd.http.okhttp.callback;

import com.qd.http.okhttp.OkHttpHelper;

import okhttp3.Response;

/**
 * Hands onResponse the body parsed to an org.w3c.dom.Document (null if it does not parse).
 */
public abstract class DocumentCallback extends Callback {

    @Override
    public Object parseResponse(Response response, int id) {
        // Parsed while the response is still open. HttpClient closes it after this returns.
        return response.body() == null ? null : OkHttpHelper.parseDocument(response.body().byteStream());
    }
}
