/*
 * Builds the batch-buy dialog for an RxJava Single, with its content inside a ScrollView. The buy
 * view is made only when the read book can be bought and is not bought yet. Any exception while
 * checking or building is logged and leaves the view null. The list passed to addViews then holds
 * that null. The dialog is registered with the owner's dialogHolder before it is emitted, and
 * dismiss and cancel go to listeners that keep this emitter.
 */
package com.qd.smreader.newreader.model.purchase;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.base.util.Logger;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.newreader.model.repository.ReaderManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;

final class BatchBuyDialogEmitter implements SingleOnSubscribe<CustomDialog> {
    final Activity activity;
    final CollectedBookManager.Callback callback;
    final CollectedBookManager owner;

    BatchBuyDialogEmitter(CollectedBookManager owner, Activity activity, CollectedBookManager.Callback callback) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void subscribe(SingleEmitter<CustomDialog> emitter) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this.activity);
        builder.setTitle(R.string.batch_buy);
        builder.setCancelable(true);
        builder.setOnDismissListener(new BatchBuyDismissListener(this));
        builder.setOnCancelListener(new BatchBuyCancelListener(this));
        ScrollView scrollView = new ScrollView(this.activity);
        builder.setContentView(scrollView);
        CustomDialog dialog = builder.build();
        // Back or cancel can close it, but a touch outside cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.prepare();
        View buyView = null;
        try {
            if (ReaderManager.getInstance().getReadBook().isBuyAvailable() && !ReaderManager.getInstance().getReadBook().isBought()) {
                buyView = CollectedBookManager.buildBuyView(this.owner, this.activity, dialog, this.callback);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        ArrayList views = new ArrayList<>();
        views.add(buyView);
        CollectedBookManager.addViews(this.activity, scrollView, views);
        // Registered before onSuccess, so the holder already knows the dialog when the subscriber
        // receives it.
        this.owner.dialogHolder.register(dialog);
        emitter.onSuccess(dialog);
    }
}
