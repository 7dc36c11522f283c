package com.qd.smreader.zone;

/**
 * The search home page, opened by the search tab's readbyte action.
 */
public class SearchHomeActivity extends BasePageActivity {
}
