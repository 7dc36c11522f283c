// Stand-in for the Weibo SDK 3.x com.sina.weibo.sdk.auth.WeiboAuthListener (the SDK is not served
// here). The sign-in stand-in only ever reports a cancelled sign-in.
package com.sina.weibo.sdk.auth;

public interface WeiboAuthListener {

    void onCancel();
}
