/*
 * Builds its layout in code: an info line listing every extra, and a web view below it inside
 * rootView, a FrameLayout subclasses can stack views on. Subclasses change the loaded address by
 * overriding pageUrl.
 */
package com.qd.smreader.zone;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.smreader.BaseActivity;

/**
 * A page that shows its extras as "key: value" lines above a web view loading the page URL
 * (the "code_visit_url" extra, or the URL inside an "ndaction:readbyte(...)" action).
 */
public class BasePageActivity extends BaseActivity {

    public static final String EXTRA_URL = "code_visit_url";

    protected FrameLayout rootView;

    protected TextView infoView;

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(this);
        page.addView(infoView);
        webView = new WebView(this);
        // A height of 0 with weight 1 makes the web view take all the height below the info text.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView = new FrameLayout(this);
        rootView.addView(page);
        setContentView(rootView);
        // load runs inside super.onCreate, before a subclass's onCreate continues. An overridden
        // pageUrl must therefore not depend on fields the subclass sets afterwards.
        load();
    }

    protected String pageUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected void load() {
        StringBuilder info = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                info.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        // trim drops the last newline; with no extras the text is empty.
        infoView.setText(info.toString().trim());
        String url = pageUrl();
        if (url != null && url.startsWith("ndaction:readbyte(") && url.endsWith(")")) {
            // For example "ndaction:readbyte(abc)" becomes "abc".
            url = url.substring("ndaction:readbyte(".length(), url.length() - 1);
        }
        // A null address, or one without the "http" prefix (https has it), leaves the web view
        // blank.
        if (url != null && url.startsWith("http")) {
            webView.loadUrl(url);
        }
    }
}
