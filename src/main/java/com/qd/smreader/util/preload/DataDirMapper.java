package com.qd.smreader.util.preload;

import io.reactivex.functions.Function;

import java.io.File;

/**
 * Maps a data folder name to its folder under dir; dir itself maps to dir.
 */
final class DataDirMapper implements Function<String, File> {

    final String dir;

    DataDirMapper(String dir) {
        this.dir = dir;
    }

    @Override
    public File apply(String name) {
        // Without this check, passing dir itself would give the nested path dir/dir.
        return name.equals(dir) ? new File(dir) : new File(dir, name);
    }
}
