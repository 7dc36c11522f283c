/*
 * Adds and removes the shared NowPlayingManager view as an overlay window, and sets its progress
 * bar. The shown flag tracks whether the view is in the window manager, so repeated show or hide
 * calls are harmless. Nothing happens before NowPlayingManager.attach has built the view.
 */
package com.qd.smreader.voicebook.ui.window

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import com.app.handyreader.R

/**
 * Shows NowPlayingManager's view as a floating window over other apps and moves its progress indicator. Without
 * the overlay permission nothing is shown.
 */
class WindowUtil private constructor() {

    companion object {
        private val shared by lazy { WindowUtil() }

        fun getInstance(): WindowUtil = shared
    }

    /** The position (ms) the indicator last showed. */
    var lastPosition: Long = -1L
    /**
     * Adding a view that is already attached throws IllegalStateException, and this flag prevents
     * that.
     */
    private var shown = false

    fun show() {
        val view = NowPlayingManager.getInstance().view ?: return
        // Below Android 6.0 the overlay permission is granted at install, so only newer versions
        // check it.
        if (!shown && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(view.context))) {
            // From Android 8.0 on, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
            // older versions.
            @Suppress("DEPRECATION")
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else WindowManager.LayoutParams.TYPE_PHONE
            // NOT_FOCUSABLE lets key input and focus pass to the app underneath while the window
            // still takes taps.
            val params = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            params.gravity = Gravity.BOTTOM or Gravity.END
            windowManager(view).addView(view, params)
            shown = true
        }
    }

    fun hide() {
        val view = NowPlayingManager.getInstance().view ?: return
        // A hide without an earlier show does nothing; resetting the flag lets show add the view
        // again.
        if (shown) {
            windowManager(view).removeView(view)
            shown = false
        }
    }

    fun updateIndicator(posMs: Int) {
        // posMs must match the unit of the max that NowPlayingManager.setItem set. The call does
        // nothing while no view exists.
        NowPlayingManager.getInstance().view?.findViewById<ProgressBar>(R.id.now_playing_progress)?.progress = posMs
    }

    /**
     * The view's context is the application context that attach used.
     */
    private fun windowManager(view: View) = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
