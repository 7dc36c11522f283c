/*
 * Pauses media-session playback through the transport controls when the system broadcasts that
 * audio is about to become noisy. Both register and unregister check the registered flag, so
 * calling either one twice is harmless. Without it, Android would throw when unregistering a
 * receiver that is not registered.
 */
package com.qd.smreader.voicebook.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

internal class NoisyReceiver(
        context: Context,
        sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {
    private val context: Context = context
    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val mediaController = MediaControllerCompat(context, sessionToken)

    private var registered = false

    fun register() {
        if (!registered) {
            context.registerReceiver(this, this.noisyFilter)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the noisy action is acted on, even though the filter should let nothing else
        // through.
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            mediaController.transportControls.pause()
        }
    }
}
