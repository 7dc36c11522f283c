package com.qd.smreader.skin.attr;

import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;
import android.widget.ImageView;

/**
 * Tints an ImageView with skin colours "normalColor|selectedColor".
 */
public final class SkinBinder {

    private SkinBinder() {
    }

    /**
     * Does nothing when the view is not an ImageView or the colours cannot be resolved.
     */
    public static void bind(View view, String colors) {
        ColorStateList list = SkinColors.parse(view.getContext(), colors);
        if (list != null && view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, list);
        }
    }
}
