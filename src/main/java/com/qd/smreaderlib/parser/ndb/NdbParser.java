package com.qd.smreaderlib.parser.ndb;

import java.io.File;

/**
 * Book facts for a shelf path. An .ndb file is a chaptered book (type 201); other paths (txt and
 * the like) are type 0. The book name is the file name without its extension.
 */
public class NdbParser {

    private static final int TYPE_CHAPTERED = 201;

    private final String path;

    public NdbParser(String path) {
        this.path = path;
    }

    public int getBookType() {
        // The extension test ignores case, so "A.NDB" counts. A missing file, or a directory named
        // *.ndb, gives 0.
        return path != null && path.toLowerCase().endsWith(".ndb") && new File(path).isFile() ? TYPE_CHAPTERED : 0;
    }

    public String getBookName() {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: ".ndb" stays ".ndb", and "a.b.txt" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
