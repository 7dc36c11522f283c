package com.qd.smreader.util.preload;

import io.reactivex.functions.Function;

import java.io.File;

/**
 * Maps a book folder name (RSS, RssNews, TXT) to its folder under dir.
 */
final class BookDirMapper implements Function<String, File> {

    final String dir;

    BookDirMapper(String dir) {
        this.dir = dir;
    }

    @Override
    public File apply(String name) {
        // Only builds the path; the folder is not created here.
        return new File(dir, name);
    }
}
