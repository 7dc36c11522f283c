package com.qd.smreader.cache.util;

import java.io.File;

/**
 * Clears leftovers from a download folder: empty files and unfinished temporary files. Finished
 * downloads stay.
 */
public final class DirectoryCleaner {

    private DirectoryCleaner() {
    }

    public static void clean(String absDir) {
        File[] files = absDir == null ? null : new File(absDir).listFiles();
        // A null path, a missing folder or an unreadable one is a no-op.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Subfolders are left alone; only plain files are tested, and a failed delete is
            // ignored.
            if (file.isFile() && (file.length() == 0 || name.endsWith(".tmp") || name.endsWith(".temp"))) {
                file.delete();
            }
        }
    }
}
