/*
 * Builds relative storage paths for downloaded chapters and finds which file variant exists on
 * disk. A book directory comes from the book id or name plus the VIP and audio flags, and is
 * memoised per instance. A chapter path adds the file name and suffix. StoragePaths resolves these
 * relative paths for existence checks. extractZipEntry unpacks a stored zip chapter beside the
 * archive.
 */
package com.qd.smreader.newreader.model.repository;

import android.text.TextUtils;

import com.qd.smreader.browser.compressfile.ZipExtractor;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger2;
import com.qd.smreaderlib.util.storage.PathInfo;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadPathManager {
    private static volatile DownloadPathManager INSTANCE;
    /**
     * Keys are the four getBookDir arguments joined by commas, for example "b1,null,true,false"
     * when filePath is null.
     */
    private Map<String, String> pathCache = new HashMap<>();

    private DownloadPathManager() {
    }

    public static DownloadPathManager getInstance() {
        if(INSTANCE == null) {
            synchronized (DownloadPathManager.class) {
                if(INSTANCE == null) {
                    INSTANCE = new DownloadPathManager();
                }
            }
        }
        return INSTANCE;
    }

    public static int combineId(int id, int volumeId) {
        // Packs the volume and chapter into one int. Volume 3 with id 5 gives 10000*2+5 = 20005,
        // and volume 1 leaves the id unchanged. Results stay distinct across volumes only while id
        // is between 0 and 9999.
        return 10000 * (volumeId - 1) + id;
    }

    public static String getAudioDir() {
        return "Audio/";
    }

    public final String getBookDir(String bookId, String filePath, boolean cut, boolean audio) {
        StringBuilder key = new StringBuilder()
                .append(bookId).append(",")
                .append(filePath).append(",")
                .append(cut).append(",")
                .append(audio);
        String path = pathCache.get(key.toString());
        if(TextUtils.isEmpty(path)){
            // The book id is used when present, and the file path only when the id is empty. Id
            // 42, not cut and not audio gives "download/" + toFolderName("42") + separator. Cut
            // adds "vip/" after that.
            String fileName = TextUtils.isEmpty(bookId) ? filePath : bookId;
            path = (audio ? "Audio/" : "download/") + ActivityLauncher.toFolderName(fileName) + File.separator;
            if(cut){
                path += ("vip" + File.separator);
            }
            pathCache.put(key.toString(), path);
        }
        return path;
    }

    public final String buildChapterDir(ROBookChapter chapter) {
        return getBookDir(chapter.getBookId(), chapter.getBookName(), chapter.isVip(), chapter.isAudio());
    }

    public final String buildChapterPath(ROBookChapter chapter) {
        String chapterPath = getBookDir(chapter.getBookId(), chapter.getBookName(), chapter.isVip(), chapter.isAudio());
        String fileBase = chapter.getFileName();
        if(!TextUtils.isEmpty(fileBase)){
            // The suffix is appended unless the name already ends in .gif. An empty file name
            // leaves just the directory.
            fileBase = fileBase + (fileBase.endsWith(".gif") ? "" : chapter.getFileSuffix());
            chapterPath += fileBase;
        }
        return chapterPath;
    }

    public final String resolveChapterFile(ROBookChapter chapter) {
        // A null chapter gives null. Otherwise the result is the built path or an existing variant
        // of it, or null if none exists.
        return chapter != null ? findExistingPath(buildChapterPath(chapter)) : null;
    }
    public static String findExistingPath(String path) {
        String modifiedPath = null;
        // A .zip path is never returned itself. Its .txt sibling is tried first, then its .gif
        // sibling, and null results if neither exists.
        if(path.endsWith(".zip")) {
            String testPath = path.replace(".zip", ".txt");
            String dPath = StoragePaths.resolvePath(testPath);
            if(new File(dPath).exists()) {
                modifiedPath = testPath;
            } else {
                testPath = path.replace(".zip", ".gif");
                dPath = StoragePaths.resolvePath(testPath);
                if(new File(dPath).exists()) {
                    modifiedPath = testPath;
                }
            }
        } else {
            // Any other path is returned unchanged, but only when its resolved file exists.
            String dPath = StoragePaths.resolvePath(path);
            if(new File(dPath).exists()) {
                modifiedPath = path;
            }
        }
        return modifiedPath;
    }

    public final String getChapterFilePath(ROBookChapter chapter) {
        return buildChapterPath(chapter);
    }

    public static String extractZipEntry(String sourcePath, String targetName) {
        // A non-zip path comes back unchanged. A zip that does not exist on disk gives null.
        if(sourcePath.endsWith(".zip")){
            String existingPath = sourcePath;
            if(sourcePath.endsWith(".zip")) {
                existingPath = sourcePath;
                if(!new File(StoragePaths.resolvePath(sourcePath)).exists()){
                    existingPath = null;
                }
            }
            sourcePath = existingPath;
            if(existingPath == null){
                sourcePath = null;
            }else{
                PathInfo pathInfo = StoragePaths.getPathInfo(sourcePath, 0L);
                String srcDirPath;
                // The archive location is taken from primary or secondary storage, whichever
                // PathInfo reports.
                if(pathInfo.inPrimaryStorage) {
                    srcDirPath = pathInfo.primaryPath;
                } else {
                    srcDirPath = pathInfo.secondaryPath;
                }
                ZipExtractor extractor = new ZipExtractor(srcDirPath);

                try {
                    // The output goes in the archive's directory, named targetName plus the first
                    // entry's extension: entry a.txt with target 7 gives dir/7.txt. An empty
                    // archive or an entry without a dot throws and is caught, so the method
                    // returns null.
                    String entryName = (String)extractor.getEntryNames().get(0);
                    sourcePath = srcDirPath.substring(0, srcDirPath.lastIndexOf("/")) + "/" + targetName + entryName.substring(entryName.indexOf("."));
                } catch (Exception e) {
                    Logger2.e("deCompressZip error @@@@@@@@@");
                    sourcePath = null;
                    return sourcePath;
                }
                // For .gif entries, the output path is the archive path with .zip swapped for
                // .gif.
                if(sourcePath.endsWith(".gif")) {
                    sourcePath = srcDirPath.replace(".zip", ".gif");
                }

                // Callers receive the value returned by extract.
                sourcePath = extractor.extract(sourcePath, true);
            }
        }

        return sourcePath;
    }
}
