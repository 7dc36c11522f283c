/*
 * Compares shelf entries by file name, ignoring case. Each argument may be a ShelfItem, whose file
 * is used, or a File.
 */
package com.qd.smreader.browser.sort;

import com.qd.smreader.bookshelf.processor.ShelfItem;

import java.io.File;
import java.util.Comparator;

/**
 * Tie-break of the size order: by name, ignoring case.
 */
public final class FallbackComparator implements Comparator<Object> {

    @Override
    public int compare(Object src, Object des) {
        return nameOf(src).compareToIgnoreCase(nameOf(des));
    }

    private static String nameOf(Object o) {
        // An argument of any other type fails the cast with a ClassCastException.
        File file = o instanceof ShelfItem ? ((ShelfItem) o).getFile() : (File) o;
        return file.getName();
    }
}
