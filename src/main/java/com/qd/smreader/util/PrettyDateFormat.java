/*
 * Turns an epoch-millisecond time into short Chinese relative text: first by elapsed minutes, then
 * by calendar day in the default time zone.
 */
package com.qd.smreader.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time shown relative to now: 刚刚, N分钟前, N小时前, 昨天 HH:mm, or the date.
 */
public final class PrettyDateFormat {

    private PrettyDateFormat() {
    }

    public static String format(long time) {
        long diff = System.currentTimeMillis() - time;
        // A future time gives a negative diff, so it skips both minute cases and goes to the
        // calendar checks.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        // Example: 09:30 viewed at 14:00 the same day gives dayDiff 0 and diff 4.5 h, shown as
        // 4小时前 after integer division.
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (sameYear && dayDiff == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        // A day in another year, even yesterday across the new year, shows the full date with the
        // year.
        String pattern = sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
