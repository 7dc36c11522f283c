/*
 * Builds the right-menu user centre in code as a vertical white panel: a status line, a login
 * badge, an account button and a night-skin download button, added in that order from top to
 * bottom. The account string is the shared state. refresh pulls it from LoginChecker, and
 * updateState and updateBadge render it, so refresh has to run before them for the views to show
 * the current login. The panel is also its own skin download listener and reports the outcome with
 * a short toast.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.skin.listener.SkinDownloadListener;
import com.qd.smreader.util.skin.SkinDownloader;
import com.qd.smreader.zone.account.AccountHelper;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * The user centre in the main screen's right menu: the account, a login badge, the account page
 * and the night skin download.
 */
final class UserCenterPanel extends LinearLayout implements SkinDownloadListener {

    final TextView stateView;

    final TextView badgeView;

    /**
     * Null means logged out. It changes only in refresh, so the views keep showing the old login
     * until refresh and the update calls run again.
     */
    String account;

    UserCenterPanel(final Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        stateView = new TextView(activity);
        addView(stateView);
        badgeView = new TextView(activity);
        badgeView.setText(R.string.user_center_badge);
        addView(badgeView);
        Button accountButton = new Button(activity);
        accountButton.setText(R.string.user_center_account);
        accountButton.setOnClickListener(v -> AccountHelper.open(activity));
        addView(accountButton);
        Button skinButton = new Button(activity);
        skinButton.setText(R.string.user_center_skin);
        // Inside the lambda, this is the panel itself, so the download result comes back to
        // downloadSuccess or downloadFailed below.
        skinButton.setOnClickListener(v -> SkinDownloader.download("night", this));
        addView(skinButton);
    }

    void refresh() {
        account = LoginChecker.getInstance().getAccount();
    }

    void updateState() {
        if (account == null) {
            stateView.setText(R.string.user_center_logged_out);
        } else {
            stateView.setText(account);
        }
    }

    /**
     * The badge asks a logged-out user to log in.
     */
    void updateBadge() {
        badgeView.setVisibility(account == null ? View.VISIBLE : View.GONE);
    }

    void updateLayout() {
        requestLayout();
    }

    @Override
    public void downloadSuccess(String skinPath) {
        ToastHelper.show(R.string.user_center_skin_done, Toast.LENGTH_SHORT);
    }

    @Override
    public void downloadFailed() {
        ToastHelper.show(R.string.user_center_skin_failed, Toast.LENGTH_SHORT);
    }
}
