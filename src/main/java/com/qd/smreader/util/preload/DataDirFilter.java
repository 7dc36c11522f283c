package com.qd.smreader.util.preload;

import io.reactivex.functions.Predicate;

import java.io.File;

/**
 * Keeps the folders that do not exist yet.
 */
class DataDirFilter implements Predicate<File> {

    @Override
    public boolean test(File folder) {
        // An ordinary file at that path also passes, not only a missing one.
        return !folder.isDirectory();
    }
}
