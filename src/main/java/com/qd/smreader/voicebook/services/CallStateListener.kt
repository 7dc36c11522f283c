/*
 * Pauses playback through a media controller built from the session token when a call goes
 * off-hook, and when a call rings while the ring volume is above zero. The idle state is not
 * handled, so playback is never resumed here.
 */
package com.qd.smreader.voicebook.services

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/** 监听通话策略 */
class CallStateListener(private val context: Context, sessionToken: MediaSessionCompat.Token): PhoneStateListener() {

	private val controller: MediaControllerCompat = MediaControllerCompat(context, sessionToken)

	override fun onCallStateChanged(state: Int, incomingNumber: String?) {
		when (state) {
			TelephonyManager.CALL_STATE_OFFHOOK -> controller.transportControls.pause()
			TelephonyManager.CALL_STATE_RINGING -> {
				val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
				// If the audio service is missing, the volume counts as 0, so a silent or absent
				// ringer lets playback continue.
				if ((audioManager?.getStreamVolume(AudioManager.STREAM_RING) ?: 0) > 0) {
					controller.transportControls.pause()
				}
			}
		}
	}

}
