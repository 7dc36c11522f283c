/*
 * Opens the community page inside the activity group. It appends the page=community query to the
 * built page URL, passes the result under the browser page's URL extra and starts
 * ShowInfoBrowserActivity, reordering an existing instance to the front instead of stacking
 * another.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.UrlConstants;
import com.qd.smreader.common.UrlHelper;
import com.qd.smreader.zone.BasePageActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

/**
 * Opens the community tab: the community page in the group's browser page.
 */
final class CommunityHelper {

    /**
     * Built once at class load; the class keeps no other state.
     */
    private static final CommunityHelper instance = new CommunityHelper();

    static CommunityHelper getInstance() {
        return instance;
    }

    void open(Activity current, AbstractActivityGroup group) {
        Bundle bundle = new Bundle();
        bundle.putString(BasePageActivity.EXTRA_URL, UrlHelper.buildUrl(UrlConstants.PAGE_URL) + "&page=community");
        group.startActivityInGroup(current, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
}
