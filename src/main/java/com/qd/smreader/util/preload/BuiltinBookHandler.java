/*
 * Used as an RxJava consumer for each builtin book: it resolves the target under dir/TXT, stops if
 * a file there exists, and otherwise copies the asset into it in 8 KB chunks. Exceptions from
 * opening or copying leave accept and go to its caller.
 */
package com.qd.smreader.util.preload;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.util.ActivityLauncher;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a builtin book from the APK assets into dir's TXT folder unless it is there already.
 */
final class BuiltinBookHandler implements Consumer<BookshelfDataManager.BuiltinBook> {

    final String dir;

    BuiltinBookHandler(String dir) {
        this.dir = dir;
    }

    @Override
    public void accept(BookshelfDataManager.BuiltinBook book) throws Exception {
        File target = new File(new File(dir, "TXT"), book.targetName);
        // Any existing file counts as done, so a later run never copies that book again.
        if (target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        InputStream in = ActivityLauncher.getAppContext().getAssets().open(book.assetPath);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
