package com.qd.smreader.util.skin;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.skin.listener.SkinDownloadListener;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * Downloads the skin archive of a name into the skin folder as "name.zip"; SkinDownloadCallback
 * unpacks it into "name.skin" and tells the listener.
 */
public final class SkinDownloader {

    public static void download(String name, SkinDownloadListener listener) {
        // Saved as name.zip in the skin folder, the file SkinDownloadCallback gets as its target.
        String target = StoragePaths.getSubDir("skin") + File.separator + name + ".zip";
        // name is appended without encoding, so it must be valid in a URL as given.
        String url = UrlHelper.buildUrl(UrlConstants.SKIN_URL) + "&name=" + name;
        HttpClient.get().url(url).build().execute(new SkinDownloadCallback(target, listener));
    }
}
