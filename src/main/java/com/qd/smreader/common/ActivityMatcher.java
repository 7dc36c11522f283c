package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the live BaseActivities (BaseActivity adds and removes itself). Predicates pick
 * which of them to finish.
 */
public final class ActivityMatcher {

    public interface ActivityPredicate {
        boolean matches(BaseActivity item);
    }

    private static final ActivityMatcher INSTANCE = new ActivityMatcher();

    /**
     * In the order added; guarded by this.
     */
    private final List<BaseActivity> activities = new ArrayList<>();
    private BaseActivity current;

    private ActivityMatcher() {
    }

    public static ActivityMatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void add(BaseActivity activity) {
        activities.add(activity);
        // The newest screen becomes current.
        current = activity;
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
        if (current == activity) {
            // Falls back to the last added live screen, which need not be the one in front.
            current = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public synchronized void setCurrent(BaseActivity activity) {
        // Does not add the activity to the list; it is returned as current until replaced.
        current = activity;
    }

    /**
     * The screen most recently created or resumed that is still alive, or null.
     */
    public synchronized BaseActivity getCurrentActivity() {
        return current;
    }

    /**
     * Finishes every live screen the predicate matches.
     */
    public void finishActivities(ActivityPredicate predicate) {
        List<BaseActivity> copy;
        synchronized (this) {
            // Copied under the lock and finished outside it, so remove() from another thread
            // cannot change the list mid-loop and the predicate runs without the lock.
            copy = new ArrayList<>(activities);
        }
        for (BaseActivity activity : copy) {
            // Screens already finishing are skipped so finish is not called on them twice.
            if (predicate.matches(activity) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
