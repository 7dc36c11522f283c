/*
 * Singleton that answers whether a book is on the shelf by asking BookshelfManager.contains, which
 * in turn asks BookshelfDataManager.hasBook.
 */
package com.qd.smreader.bookshelf.newbookshelf;

/**
 * {@link BookshelfManager} under the spelling some screens use.
 */
public final class BookShelfManager {
    private static final BookShelfManager INSTANCE = new BookShelfManager();

    private BookShelfManager() {
    }

    public static BookShelfManager getInstance() {
        return INSTANCE;
    }

    public boolean isInShelf(String bookId) {
        return BookshelfManager.getInstance().contains(bookId);
    }
}
