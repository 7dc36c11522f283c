package com.qd.smreader.skin.attr;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Tints a view's background with skin colours "normalColor|selectedColor".
 */
public final class SkinBackgroundBinder {

    private SkinBackgroundBinder() {
    }

    /**
     * A null spec or an unknown colour name leaves the background untouched.
     */
    public static void bind(View view, String colors) {
        ColorStateList list = SkinColors.parse(view.getContext(), colors);
        if (list != null) {
            ViewCompat.setBackgroundTintList(view, list);
        }
    }
}
