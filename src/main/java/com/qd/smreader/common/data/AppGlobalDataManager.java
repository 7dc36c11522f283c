package com.qd.smreader.common.data;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.PlatformConfig;

import org.json.JSONObject;

/**
 * App-wide settings delivered with the server's JSON config.
 */
public final class AppGlobalDataManager {
    /**
     * Created eagerly when the class loads. The values themselves always come from
     * JsonConfigManager.
     */
    private static final AppGlobalDataManager INSTANCE = new AppGlobalDataManager();

    private AppGlobalDataManager() {
    }

    public static AppGlobalDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The config value of key as text, "" when absent.
     */
    public String getValue(String key) {
        Object value = JsonConfigManager.getInstance().get(key);
        // A non-string value comes back as its toString(), e.g. a number or JSON text.
        return value == null ? "" : value.toString();
    }

    /**
     * The registration at a platform ("SinaWeibo", "QQZone", "WeiXin") from the config's "share"
     * object, or null when the app has none there.
     */
    public PlatformConfig.BaseSharePlatform getSharePlatform(String name) {
        Object share = JsonConfigManager.getInstance().get("share");
        // A "share" entry that is missing or not a JSON object gives null, the same as an unknown
        // platform name.
        JSONObject entry = share instanceof JSONObject ? ((JSONObject) share).optJSONObject(name) : null;
        if (entry == null) {
            return null;
        }
        PlatformConfig.BaseSharePlatform platform = new PlatformConfig.BaseSharePlatform();
        // optString gives "" for an absent field, so none of these fields is ever null.
        platform.appKey = entry.optString("appKey");
        platform.redirectUrl = entry.optString("redirectUrl");
        platform.scope = entry.optString("scope");
        platform.appId = entry.optString("appId");
        return platform;
    }
}
