package com.qd.smreader.util;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(List<?> list) {
        // The || short-circuits, so a null list never reaches isEmpty.
        return list == null || list.isEmpty();
    }
}
