package com.qd.smreader.voicebook.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * The floating mini-player needs the "draw over other apps" permission (Android 6.0 and later).
 */
object FloatWindowChecker {

    /** Handed over by the screen that asked for the permission. */
    interface Callback

    @JvmStatic
    fun isGranted(context: Context): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /**
     * Opens the system page where the user grants the permission, unless it is granted already.
     */
    @JvmStatic
    fun checkPermission(activity: Activity, callback: Callback) {
        // Nothing opens when already granted. Below Android 6.0 isGranted is always true, so the
        // settings action never starts there.
        if (isGranted(activity)) return
        // The "package:" URI opens this app's own entry on the overlay settings page.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
