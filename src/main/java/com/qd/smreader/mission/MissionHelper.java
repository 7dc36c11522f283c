package com.qd.smreader.mission;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.util.ActivityLauncher;

/**
 * Records visits of the money bar (the coin mission page) for the mission count.
 */
public final class MissionHelper {

    static final String PREFS = "mission";

    static final String KEY_VISITS = "money_bar_visits";

    public static void record() {
        SharedPreferences prefs = ActivityLauncher.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The count starts from 0 when none is stored. The count and the visit time are saved in
        // one edit that apply() writes asynchronously.
        prefs.edit().putInt(KEY_VISITS, prefs.getInt(KEY_VISITS, 0) + 1)
                .putLong("money_bar_last_visit", System.currentTimeMillis()).apply();
    }
}
