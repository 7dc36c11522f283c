package com.qd.smreader.bookshelf.processor;

import java.io.File;

/**
 * A file or folder shown on the shelf.
 */
public class ShelfItem {
    /**
     * Fixed at construction; FallbackComparator orders items by this file's name.
     */
    private final File file;

    public ShelfItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
