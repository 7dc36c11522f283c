/*
 * ActivityMatcher predicate that is true only for ShowInfoBrowserActivity instances, subclasses
 * included; null gives false, and the stored CheckPhoneNumberActivity is never read.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityMatcher;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

final class InfoBrowserActivityFilter implements ActivityMatcher.ActivityPredicate {
    InfoBrowserActivityFilter(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean matches(BaseActivity item) {
        return (item != null) && (item instanceof ShowInfoBrowserActivity);
    }

    final CheckPhoneNumberActivity activity;
}
