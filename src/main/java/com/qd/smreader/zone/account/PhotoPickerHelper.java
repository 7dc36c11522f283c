/*
 * Lets an activity get a square avatar from the camera or the gallery and upload it.
 * showPhotoDialog opens a chooser whose buttons go to PhotoPickerClickListener, which starts a
 * gallery pick (code 11) or a camera capture (code 12). The host must forward its activity results
 * to handleActivityResult, which sends either picture to a crop activity (code 13). When the crop
 * returns a bitmap, it is passed to the callback and an AvatarUploadTask starts. dialog and
 * photoPath are package-private state that the listener classes read and write.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ActionLogger;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookshelf.usergrade.AvatarUploadTask;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreaderlib.util.Logger2;

import java.io.File;

/**
 * 从相机和相册获取图片的辅助类
 */
public final class PhotoPickerHelper {
    /**
     * The host activity, which inflates the dialog, starts every intent and receives the results;
     * it is package-private so the listener classes can reach it.
     */
    Activity activity;
    private PhotoPickerHelper.PhotoPickedCallback callback;

    /**
     * 获取到图片后的回调
     */
    public interface PhotoPickedCallback {
        void onPhotoSelected(Bitmap photoBitmap);
    }

    public PhotoPickerHelper(Activity activity, PhotoPickerHelper.PhotoPickedCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Replaced on each showPhotoDialog call and null before the first one, which is why the
     * listener checks it before dismissing.
     */
    CustomDialog dialog;
    /**
     * Millisecond timestamp naming the camera's output file; CameraPermissionCallback sets it
     * before capture, and it is read back when code 12 returns.
     */
    String photoPath = null;
    /**
     * The field initializer runs before the constructor body, so the listener is built while
     * activity is still unset; it reads activity only when a click happens.
     */
    private View.OnClickListener clickListener = new PhotoPickerClickListener(this);

    public final void showPhotoDialog() {
        LayoutInflater flater = activity.getLayoutInflater();
        View view = flater.inflate(R.layout.dialog_pick_photo, null);
        view.findViewById(R.id.ly_from_gallery).setOnClickListener(clickListener);
        view.findViewById(R.id.ly_from_camera).setOnClickListener(clickListener);
        dialog = new CustomDialog.Builder(activity).setTitle(activity.getString(R.string.usergrade_photo)).setView(view).create();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.applyStyle();
        dialog.show();
    }

    /**
     * Uri --> 用于裁切
     */
    Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity.getApplicationContext(), ApplicationInit.appContext.getPackageName() + ".fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 获取相机或相册图片的裁切结果
     * @param requestCode 前面请求的requestCode
     * @param data 前面请求返回的回调数据
     * @return true如果和图片获取相关，false不相关
     */
    public final boolean handleActivityResult(int requestCode, Intent data) {
        // 11 相册，12 相机，13 裁切
        switch (requestCode) {
            case 11:
                // A cancelled pick can deliver null data; the code is still reported as handled,
                // so the host does not process it again.
                if (data != null) {
                    cropImage(data.getData());
                }
                return true;
            case 12:
                // The camera writes to the EXTRA_OUTPUT file, so the result is found through the
                // saved path instead of the returned intent; if no file was written, isFile() is
                // false and no crop starts.
                if (!TextUtils.isEmpty(photoPath)) {
                    File file = new File(Environment.getExternalStorageDirectory(), photoPath + ".jpg");
                    if (file.isFile()) {
                        cropImage(toUri(file));
                    }
                }
                return true;
            case 13:
                if (data != null) {
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).setMustShowWaiting(true);
                    }

                    Bitmap bm = null;
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The bitmap comes back inside the intent because return-data was
                        // requested; with no bitmap, nothing is delivered or uploaded, but the log
                        // line still runs.
                        bm = extras.getParcelable("data");
                        if (bm != null) {
                            if (callback != null) {
                                callback.onPhotoSelected(bm);
                            }
                            // The upload starts for each cropped bitmap, even when no callback was
                            // given.
                            new AvatarUploadTask(activity, new Intent(), bm).execute();
                        }
                    }

                    ActionLogger.log(activity, 50101, "个人详情—个人信息—成功换头像");
                }

                return true;
        }

        // Any other request code belongs to the host, and false tells it to handle that result
        // itself.
        return false;
    }

    /**
     *  对图片进行裁切
     * @param uri uri指向一张图片
     */
    private void cropImage(Uri uri) {
        // 获取画廊失败，补充保护。(部分手机无图库)
        try {
            // Asks the crop activity for a 1:1 selection scaled to 200 by 200 pixels and returned
            // inline; the read and write grants let it open a FileProvider Uri from the camera
            // path.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, 13);
        } catch (Exception e) {
            Logger2.log("$$$ No Gallery.");
            ToastHelper.show(R.string.tip_no_gallery, Toast.LENGTH_SHORT);
        }
    }
}
