package com.qd.smreader.zone;

/**
 * A server style page (book-store tab URL when from_book_shop is set).
 */
public class StyleActivity extends BasePageActivity {
}
