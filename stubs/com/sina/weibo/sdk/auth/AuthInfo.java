// Stand-in for the Weibo SDK 3.x com.sina.weibo.sdk.auth.AuthInfo (the SDK is not served here):
// the app's Weibo registration; the sign-in stand-in needs none of it.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
