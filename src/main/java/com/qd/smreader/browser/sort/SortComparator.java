package com.qd.smreader.browser.sort;

import java.util.Comparator;

/**
 * A file-list order that can be reset and told when the user switches the sort.
 */
public interface SortComparator<T> extends Comparator<T> {

    void reset();

    /**
     * True for size order; boxed, so null can be passed.
     */
    void onSwitch(Boolean orderByFileSize);
}
