package com.qd.smreaderlib.util.storage;

import android.content.Context;

import com.qd.smreader.ApplicationInit;

import java.io.File;

/**
 * The app's storage: a primary dir (app-specific external storage) and a fallback dir (internal
 * storage). The root is the primary dir while it is writable, else the fallback dir. Relative
 * paths resolve under them.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    private static Context context() {
        // ApplicationInit.appContext must be set before any method here is called.
        return ApplicationInit.appContext;
    }

    /**
     * "" when external storage is not available.
     */
    public static String getPrimaryDir() {
        // getExternalFilesDir returns null when external storage is not available.
        File dir = context().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getFallbackDir() {
        return context().getFilesDir().getAbsolutePath();
    }

    public static String getRootDir() {
        String primary = getPrimaryDir();
        if (!primary.isEmpty()) {
            File dir = new File(primary);
            // Asking for the root may create the primary dir. Fallback is used when primary cannot
            // be made or written.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return primary;
            }
        }
        return getFallbackDir();
    }

    /**
     * Creates the root dir.
     */
    public static void prepare() {
        // The mkdirs result is ignored, and a dir that already exists is fine.
        new File(getRootDir()).mkdirs();
    }

    /**
     * The absolute path of a folder under the root (not created).
     */
    public static String getSubDir(String name) {
        // Storage is checked again on each call, so the result changes when external storage comes
        // or goes.
        return getRootDir() + File.separator + name;
    }

    /**
     * Where the synchronised bookshelf file is kept.
     */
    public static String getBookshelfFilePath() {
        return getSubDir("bookshelf.xml");
    }

    /**
     * The absolute path of a relative one: where it exists (primary first), else under the root.
     * An absolute path is returned as it is.
     */
    public static String resolvePath(String relPath) {
        // Null stays null.
        if (relPath == null || new File(relPath).isAbsolute()) {
            return relPath;
        }
        String primary = getPrimaryDir();
        // An existing file takes priority over the root choice, so a file on primary is found
        // there even when primary is not writable.
        if (!primary.isEmpty() && new File(primary, relPath).exists()) {
            return primary + File.separator + relPath;
        }
        String fallback = getFallbackDir();
        if (new File(fallback, relPath).exists()) {
            return fallback + File.separator + relPath;
        }
        // Files that exist in neither place go under the current root.
        return getRootDir() + File.separator + relPath;
    }

    /**
     * Both locations of a relative path; primary is chosen if the file is there, or if it is in
     * neither place and primary has size bytes free.
     */
    public static PathInfo getPathInfo(String relPath, long size) {
        PathInfo info = new PathInfo();
        String primary = getPrimaryDir();
        // Without external storage the path is "" and inPrimaryStorage stays false.
        info.primaryPath = primary.isEmpty() ? "" : primary + File.separator + relPath;
        info.secondaryPath = getFallbackDir() + File.separator + relPath;
        if (!primary.isEmpty()) {
            if (new File(info.primaryPath).exists()) {
                info.inPrimaryStorage = true;
            } else if (!new File(info.secondaryPath).exists()) {
                // Checked only when the file is in neither place, so a file already on fallback
                // keeps false.
                info.inPrimaryStorage = getRootDir().equals(primary) && new File(primary).getUsableSpace() >= size;
            }
        }
        return info;
    }
}
