package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's Button (skinned through skin.attr binders).
 */
public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML uses this two-argument constructor.
     */
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
