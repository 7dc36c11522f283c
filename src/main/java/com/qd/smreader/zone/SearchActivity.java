package com.qd.smreader.zone;

/**
 * The search results page.
 */
public class SearchActivity extends BasePageActivity {
}
