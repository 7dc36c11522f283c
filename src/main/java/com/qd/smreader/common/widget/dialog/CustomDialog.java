/*
 * Builds a dialog with no title bar whose layout is made in code. A white vertical LinearLayout
 * holds, in this order, the title, the message, the content view and an end-aligned row of
 * negative then positive buttons; each part is added only when it was set. Builder collects the
 * texts, listeners and cancelable flag. build creates the views, wires the listeners, applies the
 * window style and returns the dialog; show does the same and then shows it. A button runs its
 * listener, then dismisses the dialog.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: an optional title, message and content view above a row of buttons. A
 * button calls its listener and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * FEATURE_NO_TITLE must be requested before any content is set, so the constructor does it
     * ahead of build's setContentView.
     */
    CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the dialog's views ahead of show().
     */
    public void prepare() {
        // Dialog.create runs the creation steps without showing, so the window and views exist
        // before show().
        create();
    }

    /**
     * Sizes the window to 85% of the screen width on a white background.
     */
    public void applyStyle() {
        // When there is no window, the dialog is left unstyled.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.white);
            // For example, a screen 1080 pixels wide gives a window 918 pixels wide; the height
            // follows the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Holds the dialog's parts until build. Each setter returns the builder for chaining, resource
     * overloads resolve text with the builder's context, and setting a part again replaces it.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog, so one builder can produce several.
         */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            // 16 dp in pixels, e.g. 48 at density 3.0; half of it spaces the texts and the button
            // row.
            int pad = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView titleView = text(title, 18);
                titleView.setPadding(pad, pad, pad, pad / 2);
                root.addView(titleView);
            }
            if (message != null) {
                TextView messageView = text(message, 15);
                messageView.setPadding(pad, pad / 2, pad, pad / 2);
                root.addView(messageView);
            }
            if (contentView != null) {
                // A view can have only one parent, so it is detached first; building twice with
                // the same view moves it into the newer dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (positiveText != null || negativeText != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setGravity(Gravity.END);
                buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
                // Negative is added before positive, so with end gravity the positive button sits
                // at the far end. A button whose text is null is left out.
                addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
                addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnKeyListener(keyListener);
            // Applied inside build, so dialogs from build, create and show all get the same width
            // and background.
            dialog.applyStyle();
            return dialog;
        }

        /**
         * Same as build; neither one shows the dialog.
         */
        public CustomDialog create() {
            return build();
        }

        /**
         * Builds and shows the dialog.
         */
        public CustomDialog show() {
            CustomDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout row, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            // The platform Button and TextView are imported here, so the app's own view classes
            // and their text conversion are not used in these dialogs.
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still dismisses. The listener runs first, while the dialog
                    // is still showing, and receives BUTTON_NEGATIVE or BUTTON_POSITIVE as which.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private TextView text(CharSequence value, int sp) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return view;
        }

        private int dp(int value) {
            // Adding 0.5 rounds to the nearest pixel instead of truncating, so 7.6 pixels becomes
            // 8, not 7.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
