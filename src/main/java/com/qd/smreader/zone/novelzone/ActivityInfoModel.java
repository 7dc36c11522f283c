package com.qd.smreader.zone.novelzone;

/**
 * A promotion attached to a catalog (e.g. free chapters); actionUrl opens its buy page.
 */
public class ActivityInfoModel {
    /**
     * ROChapterCatalog.parse fills this only from a non-empty activity/actionurl.
     */
    public String actionUrl;
}
