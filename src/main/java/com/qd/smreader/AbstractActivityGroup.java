package com.qd.smreader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab shell whose tab pages are activities it starts and keeps track of: the live children, the
 * one in front last. Children open above the shell; back returns to it.
 */
public abstract class AbstractActivityGroup extends Activity {

    static final String EXTRA_IN_GROUP = "in_group";

    /**
     * The list is static: one list for all groups, filled by the lifecycle tracker. Only
     * activities started with EXTRA_IN_GROUP get in.
     */
    static final List<Activity> children = new ArrayList<>();

    private final ChildTracker tracker = new ChildTracker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker sees every activity of the app while this group lives. It is unregistered in
        // onDestroy.
        getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @Override
    protected void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(tracker);
        super.onDestroy();
    }

    /**
     * Starts cls as a child of this group, from the given child or from the group when null.
     */
    public void startActivityInGroup(Activity from, Class<?> cls, Bundle extras, int intentFlags) {
        Activity host = from != null ? from : this;
        Intent intent = new Intent(host, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // This marker extra is what lets ChildTracker recognise the new activity as a child.
        intent.putExtra(EXTRA_IN_GROUP, true).addFlags(intentFlags);
        host.startActivity(intent);
    }

    /**
     * The child in front, or null when the shell shows no child.
     */
    public Activity getCurrentActivity() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public static final class ActivityHelper {

        /**
         * Drops the child from the group, so the one below becomes current, and finishes it if asked.
         */
        public static void removeActivity(Activity activity, boolean finish) {
            // The child is removed first, so getCurrentActivity already returns the one below
            // before finish runs.
            children.remove(activity);
            if (finish) {
                activity.finish();
            }
        }

        public static void finishActivity(Activity activity) {
            removeActivity(activity, true);
        }
    }

    private static final class ChildTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getIntent().getBooleanExtra(EXTRA_IN_GROUP, false)) {
                children.add(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A child brought to front again (REORDER_TO_FRONT) becomes current.
            if (children.remove(activity)) {
                // The child is moved to the end so the last entry is the child most recently
                // resumed.
                children.add(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Dropped when it starts finishing: the page below resumes before this one is destroyed.
            if (activity.isFinishing()) {
                children.remove(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // This also covers children destroyed without finishing, e.g. on a configuration
            // change.
            children.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
