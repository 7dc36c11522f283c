/*
 * Handles the result of a bookshelf sync request. On success it imports the bookshelf from the
 * file at the storage path, and a failure does nothing.
 */
package com.qd.smreader.home;

import com.qd.http.okhttp.callback.Callback;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

import okhttp3.Call;

final class BookshelfSyncCallback extends Callback {

    final ShuCheng.BookshelfSync owner;

    BookshelfSyncCallback(ShuCheng.BookshelfSync owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onError(Call call, Exception e, int id) {

    }

    @Override
    public final void onResponse(Object response, int id) {
        // The response object is not read; the import reads the file at the storage path, so the
        // data must already be there when this runs.
        BookshelfDataManager.getInstance().importBookshelf(new File(StoragePaths.getBookshelfFilePath()));
    }
}
