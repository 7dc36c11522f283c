package com.qd.smreaderlib.util.file;

import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * Files named by paths relative to the app storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static String resolve(String relPath) {
        return StoragePaths.resolvePath(relPath);
    }

    public static boolean exists(String relPath) {
        // Null gives false instead of throwing.
        return relPath != null && new File(StoragePaths.resolvePath(relPath)).exists();
    }

    /**
     * The absolute path on the first storage (primary, then fallback) with at least minFree
     * bytes free; the resolved path if neither has.
     */
    public static String limitPath(String relPath, long minFree) {
        String primary = StoragePaths.getPrimaryDir();
        // Primary is used only while it is the root and has room. getRootDir may create the
        // primary dir as a side effect.
        if (!primary.isEmpty() && StoragePaths.getRootDir().equals(primary) && new File(primary).getUsableSpace() >= minFree) {
            // Unlike resolvePath, this ignores where the file exists now.
            return primary + File.separator + relPath;
        }
        String fallback = StoragePaths.getFallbackDir();
        // Fallback is checked for free space only, not for being writable.
        if (new File(fallback).getUsableSpace() >= minFree) {
            return fallback + File.separator + relPath;
        }
        // When neither storage has minFree bytes, the path is resolved with no space check.
        return StoragePaths.resolvePath(relPath);
    }
}
