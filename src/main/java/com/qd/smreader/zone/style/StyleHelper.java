package com.qd.smreader.zone.style;

import android.text.TextUtils;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Element;

/**
 * The server's style config, pulled the first time this class is used and on request.
 */
public final class StyleHelper {
    public static final int TYPE_STYLE = 1;

    /**
     * Volatile so that a config set on the pulling thread is seen by other threads. It is replaced
     * whole, never changed in place.
     */
    private static volatile NdZoneConfigData config;

    static {
        // Loading the class starts a refresh pull with no listener, so a failure here is dropped
        // and config stays null.
        pullData(new DataPullover(), true, null);
    }

    private StyleHelper() {
    }

    /**
     * The config, or null until a pull has succeeded.
     */
    public static NdZoneConfigData getConfig() {
        return config;
    }

    /**
     * The config, or an empty one until a pull has succeeded.
     */
    public static NdZoneConfigData getInstance() {
        NdZoneConfigData current = config;
        // While no config is held, each call gets a new empty config, so changes made to it are
        // not kept.
        return current != null ? current : new NdZoneConfigData();
    }

    /**
     * An action whose URL is made absolute against the server and carries the common parameters.
     */
    public static String resolveAction(String action) {
        NdAction.Entity entity = NdAction.parse(action);
        // Non-action text, and actions without a URL, come back unchanged.
        if (entity == null || TextUtils.isEmpty(entity.getUrl())) {
            return action;
        }
        String url = entity.getUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // Relative URLs join BASE_URL with one slash added when missing. "book/1" and
            // "/book/1" both give BASE_URL + "/book/1".
            url = UrlConstants.BASE_URL + (url.startsWith("/") ? url : "/" + url);
        }
        // The URL is not escaped inside the parentheses. A ')' in it is still parsed correctly,
        // because NdAction.parse takes the last ')'.
        return NdAction.PREFIX + entity.getAction() + "(" + UrlHelper.buildUrl(url) + ")";
    }

    /**
     * Pulls the config (or answers with the one held when refresh is false) and tells the
     * listener, which may be null, on the pulling thread.
     */
    public static void pullData(DataPullover pullover, boolean refresh, final PullListener listener) {
        // Read once, so the null check and the answer use the same config.
        NdZoneConfigData current = config;
        if (!refresh && current != null) {
            if (listener != null) {
                // The held config is answered synchronously on the caller's thread, not on a
                // pulling thread.
                listener.onPulled(TYPE_STYLE, current, new DataPullover.PullInfo(UrlConstants.STYLE_URL));
            }
            return;
        }
        pullover.pull(TYPE_STYLE, UrlHelper.buildUrl(UrlConstants.STYLE_URL), new PullListener() {
            @Override
            public void onPulled(int type, Object data, DataPullover.PullInfo info) {
                // The pulled data is cast to String, so the pull must hand back the reply text.
                NdZoneConfigData parsed = parse(DataPullover.parseXml((String) data));
                if (parsed == null) {
                    // A failed or unreadable reply keeps the previous config and reports code -2.
                    onError(type, -2, info);
                    return;
                }
                // Set before the listener runs, so getConfig inside the callback already returns
                // the new config.
                config = parsed;
                if (listener != null) {
                    listener.onPulled(type, parsed, info);
                }
            }

            @Override
            public void onError(int type, int code, DataPullover.PullInfo info) {
                if (listener != null) {
                    listener.onError(type, code, info);
                }
            }
        });
    }

    /** Same as {@link #pullData}. */
    public static void loadConfig(DataPullover pullover, boolean refresh, PullListener listener) {
        pullData(pullover, refresh, listener);
    }

    private static NdZoneConfigData parse(Element root) {
        if (root == null || !"0".equals(XmlUtils.getNodeText(root, "resultState/code"))) {
            return null;
        }
        // Data may be null, in which case every field below reads as null.
        Element data = XmlUtils.getChildElement(root, "data");
        NdZoneConfigData parsed = new NdZoneConfigData();
        parsed.MYRecommendUrl = XmlUtils.getNodeText(data, "MYRecommendUrl");
        parsed.MoneyBarUrl = XmlUtils.getNodeText(data, "MoneyBarUrl");
        parsed.cmReadPayCallbackUrl = XmlUtils.getNodeText(data, "cmReadPayCallbackUrl");
        return parsed;
    }
}
