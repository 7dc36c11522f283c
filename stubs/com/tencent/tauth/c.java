// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent under its obfuscated short name (the SDK
// is not served here). No QQ app is installed: there is never a session, and login reports a
// cancelled sign-in on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {

    private c() {
    }

    /** createInstance(appId, context). */
    public static c a(String appId, Context context) {
        return new c();
    }

    /** isSessionValid. */
    public boolean b() {
        return false;
    }

    /** logout. */
    public void a() {
    }

    /** login(activity, scope, listener). */
    public void a(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
