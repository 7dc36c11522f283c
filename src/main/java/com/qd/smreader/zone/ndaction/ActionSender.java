package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qd.smreader.util.ActivityLauncher;
import com.qd.smreader.voicebook.ui.activity.VoiceBookActivity;
import com.qd.smreader.zone.BasePageActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

/**
 * Runs "ndaction:name(url)" commands from a screen: listentobook opens the voice book player,
 * any other action (readbyte ...) or a plain URL shows the URL's page.
 */
public final class ActionSender {
    private final Activity activity;

    private ActionSender(Activity activity) {
        this.activity = activity;
    }

    public static ActionSender from(Activity activity) {
        return new ActionSender(activity);
    }

    /**
     * @param reorderToFront bring an open page screen to the front instead of a new one
     */
    public void send(String ndaction, boolean reorderToFront) {
        // With no activity, the application context starts the screen, which is why the browser
        // intent below may need NEW_TASK.
        Context context = activity != null ? activity : ActivityLauncher.getAppContext();
        NdAction.Entity entity = NdAction.parse(ndaction);
        String url = entity != null ? entity.getUrl() : ndaction;
        // The player gets the URL and the whole parsed entity.
        if (entity != null && "listentobook".equals(entity.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putSerializable("entity", entity);
            VoiceBookActivity.Companion.start(context, bundle);
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
            intent.putExtra(BasePageActivity.EXTRA_URL, url);
            if (reorderToFront) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            // Starting an activity from a non-Activity context needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ActivityLauncher.openUrl(context, url);
        }
    }

    /** Same as {@link #send}. */
    public void execute(String ndaction, boolean reorderToFront) {
        send(ndaction, reorderToFront);
    }
}
