package com.ximalaya.ting.android.sdkdownloader.util;

import java.io.File;

/**
 * Stands in for the Ximalaya SDK downloader's StorageUtil.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    /** Free bytes for the folder (made when missing); 0 when unknown. */
    public static long getAvailableSpace(File dir) {
        dir.mkdirs();
        return dir.exists() ? dir.getUsableSpace() : 0L;
    }
}
