/*
 * Routes taps on ChangeAccountActivity's controls: back, switching to phone-number or
 * invite-number entry, password login, and three third-party logins. Each login path hides both
 * keyboards and sets loginType on the activity (0 password, 1 Weibo, 2 QQ, 3 WeChat) before
 * starting its request. Weibo and QQ SDK objects are cached on the activity after they are first
 * built, while the WeChat API object is created on every tap. A missing platform config makes the
 * tap do nothing.
 */
package com.qd.smreader.zone.account;

import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ActionLogger;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.util.ActivityLauncher;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

final class ChangeAccountLoginClickListener implements View.OnClickListener {
    ChangeAccountLoginClickListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                activity.goBack();
                return;
            case R.id.right_view:
                ChangeAccountActivity.openPhoneNumberInput(activity);
                return;
            case R.id.hint:
                ChangeAccountActivity.openInviteNumberInput(activity);
                return;
            case R.id.btn_login:
                ActivityLauncher.hideKeyboard(activity.accountEdit);
                ActivityLauncher.hideKeyboard(activity.passwordEdit);
                // loginType is set before login() runs, so anything that reads it during that call
                // already sees 0.
                activity.loginType = 0;
                activity.login();
                return;
            case R.id.login_weibo:
                ActionLogger.log(activity, 50302, "我的账户—第三方登录-选择微博登录方式");
                ActivityLauncher.hideKeyboard(activity.accountEdit);
                ActivityLauncher.hideKeyboard(activity.passwordEdit);
                activity.loginType = 1;
                // Weibo auth objects are built once and reused; a missing platform config aborts the
                // tap, as for QQ and WeChat.
                if (activity.authInfo == null) {
                    PlatformConfig.BaseSharePlatform weibo_config = AppGlobalDataManager.getInstance().getSharePlatform("SinaWeibo");
                    if (weibo_config != null) {
                        activity.authInfo = new AuthInfo(activity, weibo_config.appKey, weibo_config.redirectUrl, weibo_config.scope);
                        activity.ssoHandler = new SsoHandler(activity, activity.authInfo);
                    }
                }
                // A null handler here means the SinaWeibo config was missing on this and every
                // earlier tap, because authInfo stays null and the lookup repeats each time.
                if (activity.ssoHandler == null) return;
                activity.ssoHandler.authorize(activity.new WeiboLoginListener());
                return;
            case R.id.login_qq:
                ActionLogger.log(activity, 50302, "我的账户—第三方登录-选择QQ登录方式");
                ActivityLauncher.hideKeyboard(activity.accountEdit);
                ActivityLauncher.hideKeyboard(activity.passwordEdit);
                activity.loginType = 2;
                // The Tencent instance and its listener are created together on the first tap that
                // finds a QQZone config, and they are reused on later taps.
                if (activity.tencent == null) {
                    PlatformConfig.BaseSharePlatform qq_config = AppGlobalDataManager.getInstance().getSharePlatform("QQZone");
                    if (qq_config == null) return;
                    activity.tencent = Tencent.createInstance(qq_config.appId, activity);
                    activity.qqLoginListener = activity.new QqLoginListener();
                }
                // With no valid session the login starts directly; with one, the session is logged
                // out first, so each tap goes through a fresh login.
                if (!activity.tencent.isSessionValid()) {
                    activity.tencent.login(activity, "all", activity.qqLoginListener);
                    return;
                }
                activity.tencent.logout();
                activity.tencent.login(activity, "all", activity.qqLoginListener);
                return;
            case R.id.login_weixin:
                ActionLogger.log(activity, 50302, "我的账户—第三方登录-选择微信登录方式");
                ActivityLauncher.hideKeyboard(activity.accountEdit);
                ActivityLauncher.hideKeyboard(activity.passwordEdit);
                activity.loginType = 3;
                PlatformConfig.BaseSharePlatform config = AppGlobalDataManager.getInstance().getSharePlatform("WeiXin");
                if (config == null) {
                    return;
                }
                // A new API object is built on each tap, and the third argument asks the SDK to
                // check the signature.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, config.appId, true);
                // If WeChat is not installed, the user gets a toast and no auth request is sent.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The app is registered before the user-info auth request, and no callback is
                // passed here, so the reply is delivered somewhere other than this listener.
                api.registerApp(config.appId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
        }
    }

    final ChangeAccountActivity activity;
}
