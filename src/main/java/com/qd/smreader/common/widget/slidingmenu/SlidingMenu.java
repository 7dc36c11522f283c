/*
 * Treats the second child as a menu and opens it by animating the first child left by the menu's
 * width; closing slides it back and hides the menu. menuShowing makes repeated open or close calls
 * do nothing. The listener hears of each real change right after the animation starts.
 */
package com.qd.smreader.common.widget.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A content view (first child) with a menu (second child) that slides in from the right edge.
 */
public class SlidingMenu extends FrameLayout {

    public interface OnMenuStateListener {
        void onOpen();

        void onClose();
    }

    private OnMenuStateListener menuStateListener;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuStateListener(OnMenuStateListener listener) {
        menuStateListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        // With fewer than two children there is no menu, so nothing changes and no callback fires.
        if (menuShowing || getChildCount() < 2) {
            return;
        }
        menuShowing = true;
        View menu = getChildAt(1);
        menu.setVisibility(VISIBLE);
        getChildAt(0).animate().translationX(-menu.getWidth());
        if (menuStateListener != null) {
            menuStateListener.onOpen();
        }
    }

    public void hideMenu() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        getChildAt(0).animate().translationX(0);
        // The menu is hidden at once, not after the content's slide back ends.
        getChildAt(1).setVisibility(INVISIBLE);
        if (menuStateListener != null) {
            menuStateListener.onClose();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The menu starts hidden (kept measured, so its width is known when it opens).
        if (indexOfChild(child) == 1 && !menuShowing) {
            child.setVisibility(INVISIBLE);
        }
    }
}
