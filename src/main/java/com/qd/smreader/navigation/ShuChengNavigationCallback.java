package com.qd.smreader.navigation;

/**
 * Events of the main screen's bottom navigation, by item index.
 */
public interface ShuChengNavigationCallback {

    void onItemSelected(int index);

    void onItemClick(int index);

    /**
     * MenuController calls this instead of select and click when the tapped item is already the
     * current tab.
     */
    void onItemReselected(int index);
}
