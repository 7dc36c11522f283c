/*
 * Loads the fixed book-store address instead of an extra. It lays a floating entry button over the
 * page, and that button animates only while the screen is resumed. refresh reruns the same load.
 */
package com.qd.smreader.zone;

import android.os.Bundle;

import com.qd.smreader.UrlConstants;
import com.qd.smreader.bookstore.FloatEntryConfig;
import com.qd.smreader.bookstore.FloatEntryView;
import com.qd.smreader.common.UrlHelper;

/**
 * The native book store page with its floating entry button; reselecting the store tab refreshes
 * it.
 */
public class BookStoreActivity extends BasePageActivity {

    FloatEntryView floatEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatEntry = new FloatEntryView(this, FloatEntryConfig.getEntry());
        // This must come after super.onCreate, which creates rootView; the FrameLayout puts the
        // button above the web view.
        rootView.addView(floatEntry);
    }

    @Override
    protected String pageUrl() {
        return UrlHelper.buildUrl(UrlConstants.PAGE_URL) + "&page=bookstore";
    }

    @Override
    protected void onResume() {
        super.onResume();
        floatEntry.startFloatAnimation();
    }

    @Override
    protected void onPause() {
        // The animation is cleared before super.onPause, mirroring its start after super.onResume.
        floatEntry.clearFloatAnimation();
        super.onPause();
    }

    public void refresh() {
        load();
    }
}
