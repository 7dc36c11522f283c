/*
 * execute writes the bitmap to a cache file and posts that file to the avatar URL, passing this
 * object as the HTTP callback. onResponse and onError are the two ends of the upload. A failure to
 * write the file also goes through onError with a null call, so the user sees the same failure
 * message either way.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.Callback;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.zone.account.LoginChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * Uploads a new avatar as PNG for the logged-in account. On success the activity's result is set
 * to the given intent; either way the activity's waiting state ends.
 */
public final class AvatarUploadTask extends Callback {

    final Activity activity;

    final Intent result;

    final Bitmap bitmap;

    public AvatarUploadTask(Activity activity, Intent result, Bitmap bitmap) {
        this.activity = activity;
        this.result = result;
        this.bitmap = bitmap;
    }

    public void execute() {
        // The fixed name means each upload overwrites the file left by the previous one.
        File file = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Returning here keeps a missing or partly written file from being posted.
            onError(null, e, 0);
            return;
        }
        // The account is appended with "&", so the URL from buildUrl must already carry a query
        // string.
        String url = UrlHelper.buildUrl(UrlConstants.AVATAR_URL) + "&account=" + LoginChecker.getInstance().getAccount();
        HttpClient.postFile().url(url).file(file).build().execute(this);
    }

    @Override
    public void onResponse(Object response, int id) {
        // The caller receives this result only once the activity finishes.
        activity.setResult(Activity.RESULT_OK, result);
        ToastHelper.show(R.string.usergrade_avatar_uploaded, 0);
        endWaiting();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastHelper.show(R.string.usergrade_avatar_failed, 0);
        endWaiting();
    }

    private void endWaiting() {
        // Only a BaseActivity has a waiting state to end; any other activity gets just the toast.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setMustShowWaiting(false);
        }
    }
}
