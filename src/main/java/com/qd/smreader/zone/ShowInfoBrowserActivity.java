package com.qd.smreader.zone;

/**
 * The in-app browser page for a URL.
 */
public class ShowInfoBrowserActivity extends BasePageActivity {
}
