/*
 * Null-safe emptiness test for any Collection.
 */
package com.qd.smreader.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        // The null test comes first, so isEmpty never runs on a null collection.
        return collection == null || collection.isEmpty();
    }
}
