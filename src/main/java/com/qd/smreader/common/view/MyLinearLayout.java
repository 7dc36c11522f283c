package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports changes of its bottom edge, as when the soft keyboard opens or
 * closes.
 */
public class MyLinearLayout extends LinearLayout {

    public interface OnResizeListener {
        void onResize(int oldBottom, int curBottom);
    }

    private OnResizeListener resizeListener;
    /**
     * Stays 0 until the first layout. A bottom of exactly 0 is always treated as a first layout.
     */
    private int lastBottom;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super runs first, so the children are already placed when the listener runs.
        super.onLayout(changed, l, t, r, b);
        // The first layout only records the bottom edge.
        if (lastBottom != 0 && b != lastBottom && resizeListener != null) {
            // A curBottom smaller than oldBottom means the layout got shorter. The listener runs
            // inside the layout pass.
            resizeListener.onResize(lastBottom, b);
        }
        lastBottom = b;
    }
}
