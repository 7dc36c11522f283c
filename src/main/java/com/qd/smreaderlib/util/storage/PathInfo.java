package com.qd.smreaderlib.util.storage;

/**
 * Where a relative path lives: its absolute path on primary and on fallback storage, and which
 * one to use.
 */
public class PathInfo {
    /**
     * True only when primaryPath should be used. primaryPath is "" when there is no external
     * storage.
     */
    public boolean inPrimaryStorage;
    public String primaryPath;
    public String secondaryPath;
}
