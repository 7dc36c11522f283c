package com.qd.smreader.base.util;

import java.io.File;

public final class FileHelper {

    private FileHelper() {
    }

    /**
     * True if an absolute path names an existing file.
     */
    public static boolean exists(String absPath) {
        // A null path gives false; an existing directory also gives true.
        return absPath != null && new File(absPath).exists();
    }
}
