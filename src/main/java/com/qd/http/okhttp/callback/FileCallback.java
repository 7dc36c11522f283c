package com.qd.http.okhttp.callback;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * Saves the body to a file and hands onResponse that File. The target is a local path, or, for a
 * URL, a file in the download folder named like the URL's last path segment (name and extension
 * kept).
 */
public abstract class FileCallback extends Callback {

    private final String target;

    public FileCallback(String target) {
        this.target = target;
    }

    @Override
    public Object parseResponse(Response response, int id) throws IOException {
        File file = targetFile(response);
        // A failed save becomes an IOException, which HttpClient passes to onError.
        if (!OkHttpHelper.save(response, file)) {
            throw new IOException("cannot save " + file);
        }
        return file;
    }

    private File targetFile(Response response) {
        // A target containing "://" counts as a URL and, like null, is not used as a path. In that
        // case the name comes from the request URL.
        if (target != null && !target.contains("://")) {
            return new File(target);
        }
        List<String> segments = response.request().url().pathSegments();
        // For example, .../files/a.zip is saved as download/a.zip. A URL ending in "/" has an
        // empty last segment, so it gets "download_" plus the current time in ms.
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (name.isEmpty()) {
            name = "download_" + System.currentTimeMillis();
        }
        return new File(StoragePaths.getSubDir("download"), name);
    }
}
