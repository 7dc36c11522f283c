package com.qd.smreader.newreader.model.purchase;

import android.view.View;

/**
 * Flips the auto-pay row; its checkbox follows the row's selected state.
 */
final class AutoPayToggleListener implements View.OnClickListener {
    final CollectedBookManager manager;

    AutoPayToggleListener(CollectedBookManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        // Only the view's selected state changes; nothing is stored or sent from here.
        v.setSelected(!v.isSelected());
    }
}
