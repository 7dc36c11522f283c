/*
 * When the intent carries a nonzero notification_flag extra, replaces the app's reminder
 * notification with a new one. The text comes from a string resource with the app name put in, and
 * is converted when the setting is on. Tapping the notification opens ShuCheng as if started from
 * the launcher.
 */
package com.qd.smreader.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.app.handyreader.R;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.ActivityLauncher;

public class RepeatNotificationReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        int flag = intent.getIntExtra("notification_flag", 0);
        // A missing extra reads as 0, so such broadcasts are ignored.
        if (flag != 0) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Any earlier notification under this id is cleared before the new one is posted under
            // the same id.
            notificationManager.cancel(1236);
            String s = context.getString(R.string.local_notification_text,
                    context.getString(R.string.app_name));
            if (ReaderSettings.getInstance().isConvertTextEnabled()) {
                s = ActivityLauncher.convertText(s);
            }
            Notification notification = new Notification();
            notification.icon = R.drawable.icon;
            notification.tickerText = s;
            // AUTO_CANCEL removes it when tapped; INSISTENT repeats its sound until it is handled.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.local_notification_layout);
            rm.setImageViewResource(R.id.image, R.drawable.icon);
            rm.setTextViewText(android.support.v4.R.id.text, s);
            notification.contentView = rm;
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName(context.getPackageName(), ShuCheng.class.getName()));
            // MAIN with the LAUNCHER category and RESET_TASK_IF_NEEDED make the tap behave like a
            // start from the home screen.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notification.contentIntent = contentIntent;
            notificationManager.notify(1236, notification);
        }
    }
}
