package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.bookshelf.SuperBookshelfActivity;

/**
 * The bookshelf tab of the main screen.
 */
public class NewBookshelf extends SuperBookshelfActivity {
}
