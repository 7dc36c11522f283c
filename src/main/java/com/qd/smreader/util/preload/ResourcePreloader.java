package com.qd.smreader.util.preload;

import android.text.TextUtils;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.util.ListUtils;
import com.qd.smreaderlib.util.storage.StoragePaths;

import io.reactivex.d_2;

import java.io.File;
import java.util.List;

/**
 * Preloading runs only when a root dir exists, and the work goes to the primary dir only when the
 * root is that dir; otherwise it goes to the fallback dir.
 */
public final class ResourcePreloader {
    /**
     * Always returns true, so callers cannot tell whether anything was preloaded. If ignoreParty
     * is set, builtin books are fetched for party 0.
     */
    public static boolean preloadResources(boolean ignoreParty) {
        String rootDir = StoragePaths.getRootDir();
        if (!TextUtils.isEmpty(rootDir)) {
            String dir = rootDir.equals(StoragePaths.getPrimaryDir()) ? StoragePaths.getPrimaryDir() : StoragePaths.getFallbackDir();
            if (!TextUtils.isEmpty(dir)) {
                d_2.a(dir, "download", "temp", "covers", "Images").b(new DataDirMapper(dir)).a(new DataDirFilter()).a(new DataDirHandler()).b();
                d_2.a("RSS", "RssNews", "TXT").b(new BookDirMapper(dir)).a(new BookDirFilter()).a(new BookDirHandler()).b();
                // builtin books follow the channel party unless it is ignored
                int partyId = !ignoreParty ? NdDataHelper.getChangeParty() : 0;
                List<BookshelfDataManager.BuiltinBook> books = BookshelfDataManager.getInstance().getBuiltinBooks(partyId);
                if (!ListUtils.isEmpty(books)) {
                    // Runs only when at least one builtin book is listed, so no handler is built
                    // for an empty or null list.
                    d_2.a(books).a(new BuiltinBookHandler(dir)).b();
                }
            }
        }
        return true;
    }

    /**
     * A cover dir that cannot be resolved counts as missing, the same as a path that does not
     * exist on disk.
     */
    public static boolean isCoverCacheMissing() {
        String coverDir = StoragePaths.getSubDir("covers");
        return TextUtils.isEmpty(coverDir) || !new File(coverDir).exists();
    }
}
