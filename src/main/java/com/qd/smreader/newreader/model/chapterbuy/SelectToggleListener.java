/*
 * Click handler that flips the clicked view's selected state on each click, so two clicks restore
 * it; the manager is unused.
 */
package com.qd.smreader.newreader.model.chapterbuy;

import android.view.View;

final class SelectToggleListener implements android.view.View.OnClickListener {

    /**
     * Owner manager.
     */
    final ChapterDownloadManager manager;

    /**
     * Constructor
     */
    SelectToggleListener(ChapterDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        boolean selected = !v.isSelected();
        v.setSelected(selected);
    }
}
