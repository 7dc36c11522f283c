// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the SDK is not served here). No QQ app is installed: there is never a session, and login reports a
// cancelled sign-in on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Always false here. In the SDK it is true after a successful login.
     */
    public boolean isSessionValid() {
        return false;
    }

    public void logout() {
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
