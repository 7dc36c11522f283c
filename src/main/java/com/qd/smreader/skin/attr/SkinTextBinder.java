package com.qd.smreader.skin.attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

/**
 * Sets a TextView's text colours from skin colours "normalColor|selectedColor".
 */
public final class SkinTextBinder {

    private SkinTextBinder() {
    }

    /**
     * Only TextViews are coloured; the list also colours the selected and pressed states.
     */
    public static void bind(View view, String colors) {
        ColorStateList list = SkinColors.parse(view.getContext(), colors);
        if (list != null && view instanceof TextView) {
            ((TextView) view).setTextColor(list);
        }
    }
}
