package com.qd.smreader.util.preload;

/**
 * Keeps the book folders that do not exist yet.
 */
final class BookDirFilter extends DataDirFilter {
}
