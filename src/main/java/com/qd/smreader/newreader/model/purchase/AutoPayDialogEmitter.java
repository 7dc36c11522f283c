/*
 * Builds the purchase-tip dialog for an RxJava Single and hands it to the subscriber through
 * onSuccess without showing it. A vertical layout holds the message, an optional auto-pay row and
 * a row of two buttons. The auto-pay row and the extra payment view from
 * CollectedBookManager.buildPaymentView are added only while ReaderManager reports auto-pay off.
 * The cancel and confirm listeners share the owning CollectedBookManager and the caller's
 * callback, and confirm also receives the auto-pay row. Back-key handling goes to
 * DialogKeyListener, which gets this emitter.
 */
package com.qd.smreader.newreader.model.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.base.util.DisplayUtils;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.CustomDialog;
import com.qd.smreader.newreader.model.repository.ReaderManager;
import com.qd.smreader.skin.attr.SkinBackgroundBinder;
import com.qd.smreader.skin.attr.SkinBinder;
import com.qd.smreader.skin.attr.SkinTextBinder;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class AutoPayDialogEmitter implements SingleOnSubscribe<CustomDialog> {
    final Activity activity;
    final String message;
    final CollectedBookManager.Callback callback;
    final CollectedBookManager owner;

    AutoPayDialogEmitter(CollectedBookManager owner, Activity activity, String message, CollectedBookManager.Callback callback) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void subscribe(SingleEmitter<CustomDialog> emitter) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this.activity);
        LinearLayout dialogLayout = new LinearLayout(this.activity);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        builder.setTitle(R.string.purchase_tip);
        builder.setContentView(dialogLayout);
        builder.setCancelable(true);
        // The dialog can be cancelled, but not by touching outside it.
        CustomDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.prepare();
        CollectedBookManager manager = this.owner;
        String text = this.message;
        Context context = this.activity;
        CollectedBookManager.Callback callback = this.callback;
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setTextSize(15.0F);
        messageView.setTextColor(context.getResources().getColor(R.color.uniform_black));
        messageView.setLineSpacing(DisplayUtils.dp(6.0F), 1.0F);
        messageView.setText(text);
        // The message spans the full width with 15dp side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dp(15.0F);
        params.rightMargin = DisplayUtils.dp(15.0F);
        params.topMargin = DisplayUtils.dp(12.5F);
        params.bottomMargin = DisplayUtils.dp(6.0F);
        contentLayout.addView(messageView, params);
        LinearLayout autoPayLayout = new LinearLayout(context);
        // The auto-pay row exists only while auto-pay is off. It is still created when auto-pay is
        // on, but it stays empty and is never added to the layout.
        if (!ReaderManager.getInstance().isAutoPayEnabled()) {
            autoPayLayout.setOrientation(LinearLayout.HORIZONTAL);
            // CENTER_VERTICAL lines the checkbox up with its label.
            autoPayLayout.setGravity(Gravity.CENTER_VERTICAL);
            ImageView checkView = new ImageView(context);
            checkView.setImageResource(R.drawable.checkbox_2_selector);
            SkinBinder.bind(checkView, "common_gray|main_theme_color");
            autoPayLayout.addView(checkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView labelView = new TextView(context);
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
            labelView.setTextSize(14.0F);
            labelView.setText(R.string.syn_check_autopay_and_predownload);
            autoPayLayout.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A selected ViewGroup passes the state to its children, so the checkbox selector
            // starts out checked and the row reaches ConfirmClickListener selected unless the user
            // taps it.
            autoPayLayout.setSelected(true);
            autoPayLayout.setOnClickListener(new AutoPayToggleListener(manager));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dp(15.0F);
            contentLayout.addView(autoPayLayout, params);
        }

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row padding of 9dp, plus 4.5dp margins on each button, puts 13.5dp between the outer
        // buttons and the edges and 9dp between the two buttons.
        int horizontalPadding = DisplayUtils.dp(9.0F);
        int verticalPadding = DisplayUtils.dp(15.0F);
        buttonLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int buttonMargin = DisplayUtils.dp(4.5F);
        // One params object with weight 1 is shared by both buttons, so they split the row width
        // equally.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = buttonMargin;
        params.rightMargin = buttonMargin;
        params.weight = 1.0F;
        Button cancelButton = new Button(context);
        cancelButton.setBackgroundResource(R.drawable.adg_btn_border_selector);
        SkinBackgroundBinder.bind(cancelButton, "main_theme_color|main_theme_color_selected");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setEllipsize(TextUtils.TruncateAt.END);
        cancelButton.setSingleLine(true);
        cancelButton.setHeight(DisplayUtils.dp(39.0F));
        cancelButton.setTextColor(context.getResources().getColor(R.color.common_black));
        SkinTextBinder.bind(cancelButton, "common_black|main_theme_color_selected");
        cancelButton.setText(R.string.cancel);
        // Cancel and confirm both report through the same callback; confirm also gets the auto-pay
        // row so it can read the row's selected state.
        cancelButton.setOnClickListener(new CancelClickListener(manager, callback));
        buttonLayout.addView(cancelButton, params);
        Button confirmButton = new Button(context);
        confirmButton.setBackgroundResource(R.drawable.adg_btn_default_selector);
        SkinBackgroundBinder.bind(confirmButton, "main_theme_color|main_theme_color_selected");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setEllipsize(TextUtils.TruncateAt.END);
        confirmButton.setSingleLine(true);
        confirmButton.setHeight(DisplayUtils.dp(39.0F));
        confirmButton.setTextColor(context.getResources().getColor(R.color.white));
        confirmButton.setText(R.string.common_btn_confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(manager, autoPayLayout, callback));
        buttonLayout.addView(confirmButton, params);
        dialogLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!ReaderManager.getInstance().isAutoPayEnabled()) {
            // The payment view is placed below the message and buttons, in the outer layout, and
            // receives the dialog it belongs to.
            dialogLayout.addView(CollectedBookManager.buildPaymentView(this.owner, this.activity, dialog, this.callback), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        dialog.setOnKeyListener(new DialogKeyListener(this));
        emitter.onSuccess(dialog);
    }
}
