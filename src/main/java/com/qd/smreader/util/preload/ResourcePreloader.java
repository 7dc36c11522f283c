/*
 * Sets up the reader's storage folders and built-in books in one call. It picks a base directory
 * and runs two lists of folder names through their own mapper, filter and handler chains. It then
 * hands each built-in book for the current channel party, together with that directory, to a
 * handler. A second method reports whether the covers cache directory exists.
 */
package com.qd.smreader.util.preload;

import android.text.TextUtils;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.util.ListUtils;
import com.qd.smreaderlib.util.storage.StoragePaths;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public final class ResourcePreloader {
    /**
     * Always returns true, even when nothing ran. No scheduler is set on any chain, so all of the
     * mapping, filtering and handling happens on the calling thread during subscribe().
     */
    public static boolean preloadResources(boolean ignoreParty) {
        String rootDir = StoragePaths.getRootDir();
        if (!TextUtils.isEmpty(rootDir)) {
            // When the root directory equals the primary directory, the primary is used; any other
            // root falls back to the fallback directory. An empty result skips all work below.
            String dir = rootDir.equals(StoragePaths.getPrimaryDir()) ? StoragePaths.getPrimaryDir() : StoragePaths.getFallbackDir();
            if (!TextUtils.isEmpty(dir)) {
                // The base directory itself is the first item, followed by four sub-folder names;
                // only items that pass the filter reach the handler.
                Observable.fromArray(dir, "download", "temp", "covers", "Images").map(new DataDirMapper(dir)).filter(new DataDirFilter()).doOnNext(new DataDirHandler()).subscribe();
                Observable.fromArray("RSS", "RssNews", "TXT").map(new BookDirMapper(dir)).filter(new BookDirFilter()).doOnNext(new BookDirHandler()).subscribe();
                // builtin books follow the channel party unless it is ignored
                int partyId = !ignoreParty ? NdDataHelper.getChangeParty() : 0;
                List<BookshelfDataManager.BuiltinBook> books = BookshelfDataManager.getInstance().getBuiltinBooks(partyId);
                // A null or empty book list skips the book handler.
                if (!ListUtils.isEmpty(books)) {
                    Observable.fromIterable(books).doOnNext(new BuiltinBookHandler(dir)).subscribe();
                }
            }
        }
        return true;
    }

    /**
     * True when the covers path is empty or nothing exists at that path.
     */
    public static boolean isCoverCacheMissing() {
        String coverDir = StoragePaths.getSubDir("covers");
        return TextUtils.isEmpty(coverDir) || !new File(coverDir).exists();
    }
}
