/*
 * A clickable span that opens its URL through ActivityLauncher.openUrl with the context it was
 * given, drawn as a link without underline.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qd.smreader.util.ActivityLauncher;

/**
 * A link span without underline that opens its URL.
 */
public class NoUnderLineSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    public NoUnderLineSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        ActivityLauncher.openUrl(context, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the link color and underline; clearing the underline afterwards
        // keeps the color.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
