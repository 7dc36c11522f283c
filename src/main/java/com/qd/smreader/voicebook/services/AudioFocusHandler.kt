/*
 * Pauses media-session playback when audio focus is lost, either for a short time or for good, but
 * only if the session is playing or buffering at that moment. When focus comes back, it resumes
 * only if this handler was the one that paused it. Every command goes through a
 * MediaControllerCompat built from the session token.
 */
package com.qd.smreader.voicebook.services

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

internal class AudioFocusHandler(
        context: Context,
        sessionToken: MediaSessionCompat.Token
) : AudioManager.OnAudioFocusChangeListener {
    /**
     * Set only when this handler pauses playback. It stops a focus gain from restarting audio that
     * the user had paused.
     */
    private var pausedByFocusLoss: Boolean = false
    private val context: Context = context
    private val mediaController: MediaControllerCompat = MediaControllerCompat(context, sessionToken)

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> { // resume playback
                if (pausedByFocusLoss) {
                    pausedByFocusLoss = false
                    mediaController.transportControls.play()
                }
            }
            // Ducking is ignored, so playback carries on at the same volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> { }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> { // pause playback
                val state = mediaController.playbackState
                if (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING) {
                    pausedByFocusLoss = true
                    mediaController.transportControls.pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> { // pause playback
                val state = mediaController.playbackState
                if (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING) {
                    pausedByFocusLoss = true
                    mediaController.transportControls.pause()
                }
            }
        }
    }

}
