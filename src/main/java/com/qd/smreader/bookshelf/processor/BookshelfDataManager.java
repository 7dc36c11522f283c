package com.qd.smreader.bookshelf.processor;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.repository.CollectedBookRepository;
import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreaderlib.util.Logger2;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The shelf model: the books on the shelf by id, kept in step with the shelf database, plus the
 * shelf file import and the builtin books.
 */
public final class BookshelfDataManager {
    private static final BookshelfDataManager INSTANCE = new BookshelfDataManager();

    /**
     * Keyed by book id, in insertion order; guarded by this.
     */
    private final Map<String, CollectedBookBean> books = new LinkedHashMap<>();
    /** Whether books holds the whole shelf (after setBooks). */
    private boolean loaded;

    private BookshelfDataManager() {
    }

    public static BookshelfDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records a book read from or written to the database; null and deleted books are ignored.
     */
    public synchronized void putBook(CollectedBookBean book) {
        // Books without an id cannot be keyed and are skipped.
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            return;
        }
        // A deleted record removes any cached entry, so a book marked deleted in the database also
        // leaves the shelf.
        if (book.getDeleted()) {
            books.remove(book.getBookId());
        } else {
            books.put(book.getBookId(), book);
        }
    }

    /**
     * The whole shelf as the database lists it.
     */
    public synchronized void setBooks(List<CollectedBookBean> list) {
        // Cleared first so books missing from the new list drop out; a null list leaves an empty
        // but loaded shelf.
        books.clear();
        if (list != null) {
            for (CollectedBookBean book : list) {
                putBook(book);
            }
        }
        // From here on hasBook trusts the map alone and no longer asks the database.
        loaded = true;
    }

    public synchronized void removeBook(String bookId) {
        // Changes only the in-memory view; the database is not touched here.
        books.remove(bookId);
    }

    /**
     * Whether the book is on the shelf; until the shelf was listed the database is asked.
     */
    public boolean hasBook(String bookId) {
        // Empty ids are never on the shelf and are not looked up.
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        synchronized (this) {
            // A hit is trusted at once; a miss is final only once the whole shelf has been loaded.
            if (books.containsKey(bookId) || loaded) {
                return books.containsKey(bookId);
            }
        }
        // Outside the lock so the database read does not hold up other shelf calls; the answer is
        // not cached.
        CollectedBookBean book = CollectedBookRepository.getInstance().getBook(bookId);
        return book != null && !book.getDeleted();
    }

    /**
     * Puts the book on the shelf (saved in the background) unless it is there already.
     *
     * @param showToast tell the user once the book was added
     * @param onDone    run on the main thread once the book is on the shelf; may be null
     */
    public void addBook(String bookName, String bookId, final boolean showToast, final Runnable onDone) {
        // Without an id nothing is saved and onDone is never run.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Already on the shelf: onDone runs at once on the calling thread and no toast is shown.
        if (hasBook(bookId)) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        CollectedBookBean book = new CollectedBookBean();
        // Key and book id are the same value.
        book.setKey(bookId);
        book.setBookId(bookId);
        book.setBookName(bookName);
        // The save runs on the io scheduler; the toast and onDone run on the main thread.
        CollectedBookRepository.getInstance().saveBook(book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CollectedBookBean>() {
                    @Override
                    public void accept(CollectedBookBean saved) {
                        if (showToast) {
                            ToastHelper.show(R.string.models_added_to_shelf, 0);
                        }
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // A failed save is only logged: onDone is not run and the user is not
                        // told.
                        Logger2.e(error);
                    }
                });
    }

    /**
     * After a book's chapters were fetched: makes sure the book is on the shelf.
     */
    public void refreshBookStatus(String bookName, String bookId, boolean showToast, Runnable onDone) {
        addBook(bookName, bookId, showToast, onDone);
    }

    /**
     * Merges a shelf file (root/data/item with bookid and bookname, as the server sends it) into
     * the shelf.
     */
    public void importBookshelf(File file) {
        // A missing path or a folder is ignored.
        if (file == null || !file.isFile()) {
            return;
        }
        Element root;
        try {
            // Any parse failure, malformed XML included, is logged and nothing is imported.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            Logger2.e(e);
            return;
        }
        for (Element item : XmlUtils.getNodeList(root, "data/item")) {
            // Each item goes through addBook, so items without a bookid are skipped, ones already
            // on the shelf are not saved again, and no toast shows.
            addBook(XmlUtils.getNodeText(item, "bookname"), XmlUtils.getNodeText(item, "bookid"), false, null);
        }
    }

    /**
     * A file's size, or for a folder the size of everything in it.
     */
    public long getFileSize(File file) {
        // A missing file or null counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // An unreadable folder gives null here and counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * The books preset for a channel: the files under assets/builtin/<partyId>/.
     */
    public List<BuiltinBook> getBuiltinBooks(int partyId) {
        List<BuiltinBook> result = new ArrayList<>();
        // e.g. partyId 12 lists the assets folder "builtin/12".
        String dir = "builtin/" + partyId;
        try {
            // Every entry name is taken, whether it names a file or a subfolder.
            String[] names = ActivityLauncher.getAppContext().getAssets().list(dir);
            if (names != null) {
                for (String name : names) {
                    // assetPath is relative to the assets root, e.g. "builtin/12/book.txt";
                    // targetName is the bare name.
                    result.add(new BuiltinBook(dir + "/" + name, name));
                }
            }
        } catch (IOException e) {
            // On error the list comes back empty, never null.
            Logger2.e(e);
        }
        return result;
    }

    /**
     * A book that ships with the app.
     */
    public static final class BuiltinBook {
        /** Path inside the assets. */
        public final String assetPath;
        /** File name to copy it to, e.g. "book.txt". */
        public final String targetName;

        public BuiltinBook(String assetPath, String targetName) {
            this.assetPath = assetPath;
            this.targetName = targetName;
        }
    }
}
