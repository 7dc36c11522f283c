/*
 * Shows one book's bookmarks in a plain ListView. The "bookId" extra goes to
 * BookmarkRepository.getBookmarksByTime, and the result is handed to a BookmarkAdapter.
 */
package com.qd.smreader.favorite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.qd.smreader.favorite.ndview.BookmarkAdapter;
import com.qd.smreader.newreader.model.repository.BookmarkRepository;

/**
 * Lists the bookmarks of the book named by the "bookId" extra, newest first.
 */
public class BookmarkActivity extends Activity {

    public static final String EXTRA_BOOK_ID = "bookId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookmarkAdapter adapter = new BookmarkAdapter(this);
        // The list is read once in onCreate, so bookmarks changed elsewhere show only when the
        // activity is created again.
        adapter.setBookmarks(BookmarkRepository.getInstance().getBookmarksByTime(getIntent().getStringExtra(EXTRA_BOOK_ID)));
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }
}
