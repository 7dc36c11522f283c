package com.qd.netprotocol;

import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreaderlib.util.Logger2;

import org.json.JSONObject;

/**
 * The server's JSON config. It loads in the background from the first getInstance(); a read
 * waits a short while for it and retries the load after a failure.
 */
public final class JsonConfigManager {
    private static final long WAIT_MS = 3000;
    private static final JsonConfigManager INSTANCE = new JsonConfigManager();

    /**
     * volatile so reader threads see the loader thread's write.
     */
    private volatile JSONObject config;
    private Thread loader;

    private JsonConfigManager() {
    }

    public static JsonConfigManager getInstance() {
        // This runs on every getInstance, so a failed load is retried on the next call.
        INSTANCE.startLoad();
        return INSTANCE;
    }

    /**
     * The config value of key (String, Number, Boolean, JSONObject or JSONArray), or null.
     */
    public Object get(String key) {
        JSONObject current = awaitConfig();
        return current == null ? null : current.opt(key);
    }

    /**
     * The cover image URL of a book from the config's "coverurl" template ("{bookid}" is
     * replaced), or null without one.
     */
    public String getCoverImageUrl(String bookId) {
        Object template = get("coverurl");
        if (!(template instanceof String) || bookId == null) {
            return null;
        }
        // Every "{bookid}" is replaced. For example, "c/{bookid}.jpg" with "12" gives "c/12.jpg".
        return ((String) template).replace("{bookid}", bookId);
    }

    private synchronized void startLoad() {
        // Only one load runs at a time, and none starts once the config is in.
        if (config != null || (loader != null && loader.isAlive())) {
            return;
        }
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    config = new JSONObject(DataPullover.fetch(UrlHelper.buildUrl(UrlConstants.CONFIG_URL)));
                } catch (Exception e) {
                    Logger2.e(e);
                }
            }
        }, "JsonConfig");
        loader.start();
    }

    private JSONObject awaitConfig() {
        Thread current;
        synchronized (this) {
            current = loader;
        }
        // The loader thread must not join itself, since that would wait the full timeout. If the
        // loader is already dead after a failed load, the join returns at once and the read gives
        // null.
        if (config == null && current != null && current != Thread.currentThread()) {
            try {
                // Each read waits at most 3 s. After that, get returns null while loading goes on.
                current.join(WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return config;
    }
}
