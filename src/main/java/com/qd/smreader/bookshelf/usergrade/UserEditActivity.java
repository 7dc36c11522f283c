/*
 * Builds the user page in code as a vertical column: the account text, the avatar image and a
 * change-phone button. Tapping the avatar opens PhotoPickerHelper's dialog. The picker's activity
 * result comes back through onActivityResult to the helper, which reports the chosen bitmap
 * through onPhotoSelected. The phone button opens a ChangePhoneLock for the phone page.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.zone.account.ChangePhoneLock;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.account.PhotoPickerHelper;

/**
 * The user's own page: the account, the avatar (tap to pick a new one from the camera or the
 * gallery, cropped and uploaded) and the change-phone panel.
 */
public class UserEditActivity extends BaseActivity implements PhotoPickerHelper.PhotoPickedCallback {

    PhotoPickerHelper photoPicker;

    ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets this activity as both host and callback. It is created before the views
        // because the avatar click handler and onActivityResult both use it.
        photoPicker = new PhotoPickerHelper(this, this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView accountView = new TextView(this);
        accountView.setText(LoginChecker.getInstance().getAccount());
        page.addView(accountView);
        avatarView = new ImageView(this);
        // The app icon stays in place until a photo is picked in this session.
        avatarView.setImageResource(R.drawable.icon);
        avatarView.setOnClickListener(v -> photoPicker.showPhotoDialog());
        page.addView(avatarView);
        Button phoneButton = new Button(this);
        phoneButton.setText(R.string.usergrade_change_phone);
        // The page URL is wrapped in an "ndaction:readbyte(...)" action, and "&page=phone" is
        // appended, so buildUrl's result must already hold a query string.
        phoneButton.setOnClickListener(v -> new ChangePhoneLock(this,
                "ndaction:readbyte(" + UrlHelper.buildUrl(UrlConstants.PAGE_URL) + "&page=phone)").show());
        page.addView(phoneButton);
        setContentView(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper does not take (it returns false) go on to the base class.
        if (!photoPicker.handleActivityResult(requestCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoSelected(Bitmap photoBitmap) {
        // The picked bitmap replaces the image on screen at once.
        avatarView.setImageBitmap(photoBitmap);
    }
}
