package com.qd.smreader.util.file;

import com.qd.smreaderlib.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Writes the text as UTF-8 to an absolute path, replacing the file and creating its folder.
     */
    public static void write(String content, String absPath) {
        File file = new File(absPath);
        // A bare file name has no parent, so no folder is made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file; null content writes an empty one.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            Logger2.e(e);
        }
    }
}
