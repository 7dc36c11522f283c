/*
 * Finishes a skin download. The downloaded zip is opened, and if it is encrypted it is given a
 * built-in password. A fixed skin entry is extracted next to the archive and renamed after the
 * archive's base name, then the archive is deleted and the new path is reported. A zip error or a
 * failed request reports failure to the listener instead.
 */
package com.qd.smreader.util.skin;

import com.qd.http.okhttp.callback.FileCallback;
import com.qd.smreader.skin.listener.SkinDownloadListener;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jUtil;

import okhttp3.Call;

final class SkinDownloadCallback extends FileCallback {
    /**
     * May be null; every callback checks it before reporting.
     */
    final SkinDownloadListener skinListener;

    SkinDownloadCallback(String url, SkinDownloadListener listener) {
        super(url);
        skinListener = listener;
    }

    @Override
    public final void onResponse(Object response, int id) {
        // Example: a download saved as /x/night.zip extracts smreader_skin.skin into /x, which is
        // renamed to /x/night.skin, and that path goes to the listener.
        File downloaded = (File) response;
        try {
            ZipFile zipFile = new ZipFile(downloaded);
            if (zipFile.isEncrypted()) {
                String defaultPassword = "qd20150806";
                if (Zip4jUtil.isStringNotNullAndNotEmpty(defaultPassword)) {
                    zipFile.setPassword(defaultPassword.toCharArray());
                } else {
                    throw new NullPointerException();
                }
            }
            String parent = downloaded.getParent();
            // The file name must contain a dot; the base name is everything before the last one,
            // so "a.b.zip" gives "a.b".
            String skinName = downloaded.getName().substring(0, downloaded.getName().lastIndexOf("."));
            zipFile.extractFile("smreader_skin.skin", parent);
            File file = new File(parent + File.separator + "smreader_skin.skin");
            // The success path sent below is built from the archive name, not taken from this
            // file.
            if (file.exists()) {
                file.renameTo(new File(parent + File.separator + skinName + ".skin"));
            }
            // The archive is removed only after extraction; a ZipException skips this, so the zip
            // is left on disk.
            downloaded.delete();
            if (skinListener != null) {
                skinListener.downloadSuccess(parent + File.separator + skinName + ".skin");
            }
        } catch (ZipException ze) {
            // A bad archive is a failed download for the listener.
            ze.printStackTrace();
            if (skinListener != null) {
                skinListener.downloadFailed();
            }
        }
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
        if (skinListener != null) {
            skinListener.downloadFailed();
        }
    }
}
