/*
 * Handles the result of the camera permission request made from the photo picker dialog. When it
 * is granted, the system camera is launched with an output file in external storage named by the
 * current time in milliseconds, under request code 12. A denial that still carries the rationale
 * flag shows the no-camera toast, and any other denial does nothing.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreaderlib.util.Logger2;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 权限申请回调
 */
final class CameraPermissionCallback implements Consumer<Permission> {
    CameraPermissionCallback(PhotoPickerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void accept(Permission permission) {
        if (permission.granted) {
            try {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name is kept on the helper because handleActivityResult rebuilds the same
                // file from it when code 12 returns; for example, 1500000000000 becomes
                // 1500000000000.jpg.
                clickListener.photoPicker.photoPath = System.currentTimeMillis() + "";
                File file = new File(Environment.getExternalStorageDirectory(), clickListener.photoPicker.photoPath + ".jpg");
                camera.putExtra(MediaStore.EXTRA_OUTPUT, clickListener.photoPicker.toUri(file));
                clickListener.photoPicker.activity.startActivityForResult(camera, 12);
                ActivityLauncher.setExternalActivityLaunched(true);
            } catch (Exception e) {
                // A failure while building or starting the intent, such as no app able to capture,
                // ends in a toast instead of a crash.
                Logger2.log("$$$ No Camera.");
                ToastHelper.show(R.string.tip_no_camera, Toast.LENGTH_SHORT);
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastHelper.show(R.string.tip_no_camera, Toast.LENGTH_SHORT);
        }
    }

    final PhotoPickerClickListener clickListener;
}
