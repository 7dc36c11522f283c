package com.qd.cmread;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the China Mobile Reading billing SDK, which can't be had here. Nobody is signed in
 * to it: a purchase asks for login, a login attempt ends unsigned, and nothing is paid unless a
 * test's own setPurchased call made the content paid.
 */
public final class CMReadHelper {

    public enum CallBackType {
        NeedLogin, LoginFinish, Purchased
    }

    public interface Callback {
        void onCallback(CallBackType type, Object data, PaymentEntity entity);
    }

    /**
     * This map is shared by every helper and every thread. ConcurrentHashMap takes no null key or
     * value, so setPurchased with a null id or null text throws.
     */
    private static final Map<String, String> PAID = new ConcurrentHashMap<>();

    private final Callback callback;
    private final PaymentEntity entity;

    public CMReadHelper(Activity activity, Callback callback, PaymentEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    /**
     * For tests only: makes a content paid, with its text.
     */
    public static void setPurchased(String contentId, String content) {
        PAID.put(contentId, content);
    }

    public void startPurchase(String contentId) {
        // A paid content is delivered at once. Anything else asks for login and passes an empty
        // JSON object.
        if (!deliver(contentId)) {
            callback.onCallback(CallBackType.NeedLogin, new JSONObject(), entity);
        }
    }

    /**
     * The sign-in answers later on the main thread, never signed in.
     */
    public void login(JSONObject params) {
        // The callback is posted rather than called, so LoginFinish never arrives inside login()
        // itself, even when login() runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(CallBackType.LoginFinish, null, entity);
            }
        });
    }

    /**
     * Still not signed in, an unpaid content ends the login again.
     */
    public void resumePurchase(String contentId) {
        if (!deliver(contentId)) {
            callback.onCallback(CallBackType.LoginFinish, null, entity);
        }
    }

    private boolean deliver(String contentId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        String content = contentId == null ? null : PAID.get(contentId);
        if (content == null) {
            return false;
        }
        CMReadContentInfo info = new CMReadContentInfo();
        info.contentId = contentId;
        info.content = content;
        // The order id is set before the callback so the callback sees it. For example, id 42
        // gives "cmread42".
        entity.setOrderId("cmread" + contentId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", info);
        callback.onCallback(CallBackType.Purchased, bundle, entity);
        return true;
    }

    /**
     * The bought content names the content id that was paid.
     */
    public static CMReadPayInfo merge(CMReadPayInfo payInfo, CMReadContentInfo contentInfo) {
        // A null or empty id keeps the id already in payInfo. payInfo is changed in place and then
        // returned.
        if (!TextUtils.isEmpty(contentInfo.contentId)) {
            payInfo.contentId = contentInfo.contentId;
        }
        return payInfo;
    }

    public static String getContentPath(String contentId) {
        // For example, "42" resolves "cmread/42.txt". A null id becomes "cmread/null.txt" through
        // string concatenation.
        return StoragePaths.resolvePath("cmread/" + contentId + ".txt");
    }
}
