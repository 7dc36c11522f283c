/*
 * A TextView whose setText(text, type) passes String text through ActivityLauncher.convertText
 * whenever ReaderSettings has conversion on.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.ActivityLauncher;

/**
 * The app's TextView: text is shown in traditional characters when that setting is on.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spanned or other non-String text passes unchanged, keeping its spans. The setting is
        // read on each call, so text set earlier is not redone when it changes.
        if (text instanceof String && ReaderSettings.getInstance().isConvertTextEnabled()) {
            text = ActivityLauncher.convertText((String) text);
        }
        super.setText(text, type);
    }
}
