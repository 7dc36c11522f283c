package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;

/**
 * Questions about the shelf.
 */
public final class BookshelfManager {
    private static final BookshelfManager INSTANCE = new BookshelfManager();

    private BookshelfManager() {
    }

    public static BookshelfManager getInstance() {
        return INSTANCE;
    }

    /** Whether the book is on the shelf. */
    public boolean contains(String bookId) {
        // Until the shelf has been listed this can fall through to a database read (see hasBook).
        return BookshelfDataManager.getInstance().hasBook(bookId);
    }

    /** Same as {@link #contains}. */
    public boolean containsBook(String bookId) {
        return contains(bookId);
    }

    /** Same as {@link #contains}. */
    public boolean isOnShelf(String bookId) {
        return contains(bookId);
    }
}
