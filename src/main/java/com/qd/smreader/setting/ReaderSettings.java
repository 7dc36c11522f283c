package com.qd.smreader.setting;

import com.qd.smreader.newreader.utils.SharedPreferencesUtil;

/**
 * Reader settings, kept in the reader's settings store.
 */
public final class ReaderSettings {

    /**
     * Eager singleton with no state of its own; every getter reads the store.
     */
    private static final ReaderSettings INSTANCE = new ReaderSettings();

    private ReaderSettings() {
    }

    public static ReaderSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Whether text is shown in traditional characters.
     */
    public boolean isConvertTextEnabled() {
        // Renaming a key loses the values already saved under the old one.
        return SharedPreferencesUtil.getInstance().getBoolean("shared_read_is_traditional");
    }

    /**
     * 0 follows the default (portrait).
     */
    public int getScreenOrientation() {
        return SharedPreferencesUtil.getInstance().getInt("shared_read_screen_orientation");
    }

    public void setScreenOrientation(int orientation) {
        // Must use the same key that getScreenOrientation reads.
        SharedPreferencesUtil.getInstance().putInt("shared_read_screen_orientation", orientation);
    }
}
