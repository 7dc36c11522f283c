/*
 * Stores, reads and removes single values in private SharedPreferences files named by the caller,
 * each call opening the file through the application context. The class argument, not the value's
 * own class, picks the typed setter or getter, so a write and its later read must pass the same
 * class. Writes use apply, which updates the in-memory values at once and saves to disk later.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;

/**
 * Values in named SharedPreferences files, typed by the class given (String, Integer, Long,
 * Float, Boolean).
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(String file) {
        return ApplicationInit.appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putValue(String file, String key, Object value, Class<?> type) {
        SharedPreferences.Editor editor = prefs(file).edit();
        // A value of another class than type fails the cast, and a null value for a boxed type
        // fails on unboxing.
        if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (type == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, String.class included, is stored as the value's toString text; a
            // null value is stored as null.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getValue(String file, String key, Object defValue, Class<?> type) {
        SharedPreferences prefs = prefs(file);
        if (type == Integer.class) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (type == Long.class) {
            return prefs.getLong(key, (Long) defValue);
        } else if (type == Float.class) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (type == Boolean.class) {
            return prefs.getBoolean(key, (Boolean) defValue);
        }
        // Any other type reads as a String, with the default turned to text as putValue does; the
        // boxed types need a non-null defValue.
        return prefs.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }
}
