package com.qd.smreader.util.preload;

/**
 * Creates a missing book folder.
 */
final class BookDirHandler extends DataDirHandler {
}
