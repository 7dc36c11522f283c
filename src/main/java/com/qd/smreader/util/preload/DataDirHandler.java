/*
 * RxJava consumer that creates each folder it receives, with any missing parents.
 */
package com.qd.smreader.util.preload;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Creates a missing folder.
 */
class DataDirHandler implements Consumer<File> {

    @Override
    public void accept(File folder) {
        folder.mkdirs();
    }
}
