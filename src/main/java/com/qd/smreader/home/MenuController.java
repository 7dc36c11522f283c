package com.qd.smreader.home;

import android.view.View;
import android.view.ViewGroup;

import com.qd.smreader.navigation.ShuChengNavigationCallback;

/**
 * The main screen's bottom navigation: each item's tag is its index. A tap on the current tab is a
 * reselect; any other tap selects and clicks.
 */
final class MenuController implements View.OnClickListener {

    final ShuCheng shuCheng;

    final ViewGroup bar;

    final ShuChengNavigationCallback callback;

    MenuController(ShuCheng shuCheng, ViewGroup bar, ShuChengNavigationCallback callback) {
        this.shuCheng = shuCheng;
        this.bar = bar;
        this.callback = callback;
        // Listeners are set once here, so items added to the bar later get none.
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every item's tag must be a String holding a number; any other tag throws here.
        int index = Integer.parseInt((String) v.getTag());
        // While currentTab is -1 no index matches, so the first tap after onResume always selects.
        if (index == shuCheng.currentTab) {
            callback.onItemReselected(index);
        } else {
            callback.onItemSelected(index);
            callback.onItemClick(index);
        }
    }

    /**
     * State 1 (content shown) marks the current tab; state 0 (user centre open) marks the
     * settings item (index 6).
     */
    void updateMenu(int state) {
        // While the user centre is open, item 6 is marked whatever the current tab is.
        int marked = state == 1 ? shuCheng.currentTab : 6;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            item.setSelected(Integer.parseInt((String) item.getTag()) == marked);
        }
    }
}
