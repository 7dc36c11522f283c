/*
 * An android.widget.ImageView subclass with no added behavior; both constructors pass straight to
 * the platform class.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ImageView (skinned through skin.attr binders).
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
