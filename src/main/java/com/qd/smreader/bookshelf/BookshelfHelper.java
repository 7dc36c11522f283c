package com.qd.smreader.bookshelf;

import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.ActivityLauncher;

/**
 * Text shown on the shelf screens.
 */
public final class BookshelfHelper {

    private BookshelfHelper() {
    }

    /**
     * The text in traditional characters when the reader setting asks for it.
     */
    public static String convertText(String text) {
        // The setting is read on every call, so a change applies to the next text without a
        // restart.
        return ReaderSettings.getInstance().isConvertTextEnabled() ? ActivityLauncher.convertText(text) : text;
    }
}
