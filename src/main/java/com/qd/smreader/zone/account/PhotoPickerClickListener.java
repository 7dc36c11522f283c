/*
 * Handles the two choices of the photo picker dialog, and either choice first dismisses the dialog
 * if one exists. The camera choice requests the CAMERA permission through RxPermissions and hands
 * each result to CameraPermissionCallback, which starts the capture. The gallery choice starts an
 * image pick directly with request code 11, which PhotoPickerHelper.handleActivityResult later
 * turns into a crop.
 */
package com.qd.smreader.zone.account;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreaderlib.util.Logger2;
import com.tbruyelle.rxpermissions2.RxPermissions;

final class PhotoPickerClickListener implements View.OnClickListener {

    PhotoPickerClickListener(PhotoPickerHelper photoPicker) {
        this.photoPicker = photoPicker;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_from_camera:
                if (photoPicker.dialog != null)
                    photoPicker.dialog.dismiss();
                RxPermissions permissions = new RxPermissions(photoPicker.activity);
                // requestEach emits one Permission for each requested name, and only CAMERA is
                // requested here, so the callback receives a single result.
                permissions.requestEach(Manifest.permission.CAMERA).subscribe(new CameraPermissionCallback(this));
                break;
            case R.id.ly_from_gallery:
                if (photoPicker.dialog != null)
                    photoPicker.dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // If no gallery app can handle the pick, starting it throws, and the user sees the
                // no-gallery toast instead of a crash.
                try {
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    photoPicker.activity.startActivityForResult(intent, 11);
                    ActivityLauncher.setExternalActivityLaunched(true);
                } catch (Exception e) {
                    Logger2.log("$$$ No Gallery.");
                    ToastHelper.show(R.string.tip_no_gallery, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    final PhotoPickerHelper photoPicker;
}
