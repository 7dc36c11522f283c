package com.qd.http.okhttp;

import com.qd.smreaderlib.util.Logger2;

import org.w3c.dom.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared OkHttp client and blocking helpers (run them off the main thread).
 */
public final class OkHttpHelper {

    /**
     * The field is volatile for the double-checked locking in init, so other threads see the
     * client only once it is fully built.
     */
    private static volatile OkHttpClient client;

    private OkHttpHelper() {
    }

    public static void init() {
        if (client == null) {
            synchronized (OkHttpHelper.class) {
                if (client == null) {
                    // Every caller of client() gets a 15 s connect timeout and a 30 s read
                    // timeout.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    static OkHttpClient client() {
        init();
        return client;
    }

    /**
     * GETs the URL and parses the body as XML; null on any failure.
     */
    public static Document getDocument(String url) {
        // Returns null for a non-2xx status, a missing body, a network error or XML that does not
        // parse. The response is closed in every case.
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return parseDocument(response.body().byteStream());
        } catch (Exception e) {
            Logger2.e(e);
            return null;
        }
    }

    /**
     * XML to a DOM document; null if it does not parse.
     */
    public static Document parseDocument(InputStream in) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            Logger2.e(e);
            return null;
        }
    }

    /**
     * Downloads the URL to an absolute path. Never null: the file does not exist if the download
     * failed.
     */
    public static File download(String url, String absPath) {
        File file = new File(absPath);
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            // The file is deleted on any failure, so file.exists() tells the caller whether the
            // download worked.
            if (!response.isSuccessful() || !save(response, file)) {
                file.delete();
            }
        } catch (Exception e) {
            Logger2.e(e);
            file.delete();
        }
        return file;
    }

    /**
     * Writes the body to the file through a temporary file beside it; false on failure.
     */
    public static boolean save(Response response, File file) {
        if (response.body() == null) {
            return false;
        }
        // The mkdirs result is not checked. If the folder cannot be made, opening the temporary
        // file fails and save returns false.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The body goes to the path plus ".tmp" first (a/b.txt becomes a/b.txt.tmp), so a broken
        // transfer never leaves a partial file at the target.
        File temp = new File(file.getPath() + ".tmp");
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger2.e(e);
            temp.delete();
            return false;
        }
        // The old file is removed first so the rename can take its place. A failed rename returns
        // false.
        file.delete();
        return temp.renameTo(file);
    }
}
