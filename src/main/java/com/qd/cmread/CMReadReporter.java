/*
 * Sends one CMRead consumption record as a form POST of contentId and content to the given URL,
 * through one shared OkHttp client. The call is queued and report returns at once; a failure is
 * only logged and never reaches the caller.
 */
package com.qd.cmread;

import com.qd.smreaderlib.util.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts CMRead consumption records to the server in the background.
 */
public final class CMReadReporter {
    private static final CMReadReporter INSTANCE = new CMReadReporter();

    private final OkHttpClient client = new OkHttpClient();

    public static CMReadReporter getInstance() {
        return INSTANCE;
    }

    public void report(String callbackUrl, CMReadPayInfo payInfo, String content) {
        // A null content id or content is sent as an empty field, not left out.
        FormBody body = new FormBody.Builder()
                .add("contentId", payInfo.contentId == null ? "" : payInfo.contentId)
                .add("content", content == null ? "" : content)
                .build();
        client.newCall(new Request.Builder().url(callbackUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.e(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so closing the response is what releases the connection.
                response.close();
            }
        });
    }
}
