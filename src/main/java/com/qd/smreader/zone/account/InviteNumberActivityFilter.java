/*
 * ActivityMatcher predicate that is true only for InputInviteNumberActivity instances, subclasses
 * included; null gives false, and the stored activity is never read.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityMatcher;

final class InviteNumberActivityFilter implements ActivityMatcher.ActivityPredicate {
    InviteNumberActivityFilter(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean matches(BaseActivity item) {
        return (item != null) && (item instanceof InputInviteNumberActivity);
    }

    final CheckPhoneNumberActivity activity;
}
