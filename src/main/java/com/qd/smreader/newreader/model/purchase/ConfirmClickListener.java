package com.qd.smreader.newreader.model.purchase;

import android.view.View;
import android.widget.LinearLayout;

import com.qd.smreader.newreader.model.repository.BookCatalogRepository;

/**
 * Turns auto-pay on when the opt-in row is selected (a row never shown is not, so it changes
 * nothing), closes the tip and goes on with the chapter through the callback.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final CollectedBookManager manager;
    final LinearLayout autoPayRow;
    final CollectedBookManager.Callback callback;

    ConfirmClickListener(CollectedBookManager manager, LinearLayout autoPayRow, CollectedBookManager.Callback callback) {
        this.manager = manager;
        this.autoPayRow = autoPayRow;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (autoPayRow.isSelected()) {
            BookCatalogRepository.getInstance().setAutoBuy(true);
        }
        // The tip is closed before the callback goes on, so the chapter is shown without it on
        // top.
        manager.dialogHolder.dismissAll();
        // The listener is registered again before the chapter is handed over and the load is
        // reported finished.
        callback.registerListener();
        callback.onChapterLoaded(manager.chapter);
        callback.onLoadFinished();
    }
}
