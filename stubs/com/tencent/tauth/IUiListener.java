// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the SDK is not served here). The
// sign-in stand-in only ever reports a cancelled sign-in.
package com.tencent.tauth;

public interface IUiListener {

    void onCancel();
}
