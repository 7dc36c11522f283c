package com.qd.smreader.zone.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.Callback;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.util.ActivityLauncher;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import okhttp3.Call;


/**
 * The login screen: account and password checked by the server, or Weibo, QQ or WeChat sign-in.
 * A successful login is handed to LoginChecker and closes the screen.
 */
public class ChangeAccountActivity extends BaseActivity {

    EditText accountEdit;

    EditText passwordEdit;

    View loginButton;

    /**
     * Set while the screen moves focus itself, so the focus listeners leave the keyboard alone.
     */
    boolean ignoreFocusChange;

    boolean keyboardHidden;

    /**
     * 0 account, 1 Weibo, 2 QQ, 3 WeChat.
     */
    int loginType;

    AuthInfo authInfo;

    SsoHandler ssoHandler;

    Tencent tencent;

    IUiListener qqLoginListener;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 3: the keyboard closed (the layout grew back from arg1), so the fields drop focus.
            if (msg.what == 3) {
                // Message 3 is the keyboard-closed signal. ignoreFocusChange covers only the two
                // clearFocus calls, so the focus listeners skip them.
                keyboardHidden = true;
                ignoreFocusChange = true;
                accountEdit.clearFocus();
                passwordEdit.clearFocus();
                // Reset right away, so focus changes made by the user are handled again.
                ignoreFocusChange = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        MyLinearLayout root = (MyLinearLayout) findViewById(R.id.root);
        // The resize listener is how the screen learns the keyboard opened or closed.
        root.setOnResizeListener(new ChangeAccountLayoutListener(this));
        root.setOnClickListener(new ChangeAccountClearFocusListener(this));
        accountEdit = (EditText) findViewById(R.id.account_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        loginButton = findViewById(R.id.btn_login);
        accountEdit.addTextChangedListener(new ChangeAccountNameWatcher(this));
        passwordEdit.addTextChangedListener(new ChangeAccountTextWatcher(this));
        accountEdit.setOnFocusChangeListener(new ChangeAccountFocusListener(this));
        passwordEdit.setOnFocusChangeListener(new ChangeAccountFocusListener(this));
        // Sets the starting button state from the current text. The watchers keep it up to date
        // afterwards.
        loginButton.setEnabled(isFormComplete(this));
        View.OnClickListener clickListener = new ChangeAccountLoginClickListener(this);
        // One listener serves all these views and tells them apart by id.
        for (int id : new int[]{R.id.common_back, R.id.right_view, R.id.hint, R.id.btn_login,
                R.id.login_weibo, R.id.login_qq, R.id.login_weixin}) {
            findViewById(id).setOnClickListener(clickListener);
        }
    }

    void goBack() {
        // The keyboard is hidden before finish so it does not stay over the previous screen.
        ActivityLauncher.hideKeyboard(accountEdit);
        finish();
    }

    /**
     * Asks the server to check the account and password.
     */
    void login() {
        if (!isFormComplete(this)) {
            ToastHelper.show(R.string.login_empty_account, Toast.LENGTH_SHORT);
            return;
        }
        // The account is trimmed but the password is not, so spaces in a password count.
        final String account = accountEdit.getText().toString().trim();
        // Uri.encode keeps characters like '&' or '=' in the values from splitting the query.
        String url = UrlHelper.buildUrl(UrlConstants.LOGIN_URL) + "&account=" + Uri.encode(account)
                + "&password=" + Uri.encode(passwordEdit.getText().toString());
        // The waiting state is cleared in both onLogined and onLoginFailed.
        setMustShowWaiting(true);
        HttpClient.get().url(url).build().execute(new Callback() {
            @Override
            public void onResponse(Object response, int id) {
                // The response's string form is stored as the nickname. A null response becomes
                // "null".
                onLogined(account, String.valueOf(response));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Every request error shows the same message.
                onLoginFailed(R.string.login_failed);
            }
        });
    }

    void onLogined(String account, String nickname) {
        setMustShowWaiting(false);
        // Stores the account and runs the callback waiting in LoginChecker before this screen
        // closes.
        LoginChecker.getInstance().onLogined(account, nickname);
        setResult(RESULT_OK);
        finish();
    }

    void onLoginFailed(int messageRes) {
        setMustShowWaiting(false);
        ToastHelper.show(messageRes, Toast.LENGTH_SHORT);
    }

    /**
     * The form is complete: an account and a password.
     */
    static boolean isFormComplete(ChangeAccountActivity activity) {
        // A whitespace-only account counts as empty. Any password character counts.
        return !TextUtils.isEmpty(activity.accountEdit.getText().toString().trim())
                && activity.passwordEdit.getText().length() > 0;
    }

    /**
     * right_view: register or log in with a phone number.
     */
    static void openPhoneNumberInput(ChangeAccountActivity activity) {
        activity.startActivity(new Intent(activity, InputPhoneNumberActivity.class));
    }

    /**
     * hint: register with an invite number.
     */
    static void openInviteNumberInput(ChangeAccountActivity activity) {
        activity.startActivity(new Intent(activity, InputInviteNumberActivity.class));
    }

    /**
     * The Weibo and QQ sign-ins report only a cancel here (no such app on the device).
     */
    final class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onCancel() {
            onLoginFailed(R.string.login_cancelled);
        }
    }

    final class QqLoginListener implements IUiListener {

        @Override
        public void onCancel() {
            onLoginFailed(R.string.login_cancelled);
        }
    }
}
