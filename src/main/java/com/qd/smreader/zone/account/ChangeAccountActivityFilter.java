/*
 * ActivityMatcher predicate that is true only for ChangeAccountActivity instances, including
 * subclasses; null gives false, and the stored activity is never read.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityMatcher;

final class ChangeAccountActivityFilter implements ActivityMatcher.ActivityPredicate {
    ChangeAccountActivityFilter(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean matches(BaseActivity item) {
        return (item != null) && (item instanceof ChangeAccountActivity);
    }

    final CheckPhoneNumberActivity activity;
}
