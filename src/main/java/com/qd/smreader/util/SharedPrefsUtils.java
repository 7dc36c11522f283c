package com.qd.smreader.util;

/**
 * Reads the same store that PreferenceUtils writes.
 */
public final class SharedPrefsUtils {

    private SharedPrefsUtils() {
    }

    public static Object get(String file, String key, Object defValue, Class<?> type) {
        // Same rules as getValue: defValue must match type for the boxed types.
        return PreferenceUtils.getValue(file, key, defValue, type);
    }
}
