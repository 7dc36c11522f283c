package com.qd.smreader.browser.compressfile;

import android.text.TextUtils;

import com.qd.smreaderlib.util.Logger2;
import com.qd.smreaderlib.util.storage.StoragePaths;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and unpacks zip archives (zip4j).
 */
public class ZipExtractor {

    /**
     * Outcome of an unpack: code 0 is success, -1 failure.
     */
    public static final class Result {
        /**
         * 0 on success, -1 on any failure.
         */
        private final int code;

        Result(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final String zipPath;

    public ZipExtractor(String zipAbsPath) {
        this.zipPath = zipAbsPath;
    }

    /**
     * Names of the file entries (folders left out); empty if the archive cannot be read.
     */
    public List getEntryNames() {
        List<String> names = new ArrayList<>();
        for (FileHeader header : fileHeaders()) {
            names.add(header.getFileName());
        }
        return names;
    }

    /**
     * Writes the first file entry to targetPath (kept as it is unless overwrite) and returns
     * that path; null on failure.
     */
    public String extract(String targetPath, boolean overwrite) {
        File target = new File(targetPath);
        // An existing target is returned without opening the archive.
        if (target.exists() && !overwrite) {
            return targetPath;
        }
        List<FileHeader> headers = fileHeaders();
        // An unreadable archive, or one holding only folders, gives null.
        if (headers.isEmpty()) {
            return null;
        }
        try {
            // Deleted first so a stale file cannot pass the exists check below when extraction
            // writes nothing.
            target.delete();
            // Only the first file entry is written, under the target's name whatever its path in
            // the archive; later entries are ignored.
            new ZipFile(zipPath).extractFile(headers.get(0), target.getParent(), null, target.getName());
            return target.exists() ? targetPath : null;
        } catch (Exception e) {
            Logger2.e(e);
            return null;
        }
    }

    private List<FileHeader> fileHeaders() {
        List<FileHeader> files = new ArrayList<>();
        try {
            // Opens the archive anew on every call; getFileHeaders returns a raw list, hence the
            // cast.
            for (Object o : new ZipFile(zipPath).getFileHeaders()) {
                FileHeader header = (FileHeader) o;
                if (!header.isDirectory()) {
                    files.add(header);
                }
            }
        } catch (Exception e) {
            // Any read error gives an empty list, which callers see as an archive with no files.
            Logger2.e(e);
        }
        return files;
    }

    /**
     * Unpacks the whole archive into destDir (relative to the app storage or absolute). The key
     * is the password of an encrypted archive.
     */
    public static Result extract(String zipPath, String destDir, String key) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            // The password is set only for an encrypted archive and a non-empty key.
            if (zipFile.isEncrypted() && !TextUtils.isEmpty(key)) {
                zipFile.setPassword(key);
            }
            zipFile.extractAll(StoragePaths.resolvePath(destDir));
            return new Result(0);
        } catch (Exception e) {
            // Any failure, a wrong password included, is logged and reported as code -1.
            Logger2.e(e);
            return new Result(-1);
        }
    }
}
