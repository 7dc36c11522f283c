/*
 * Owns the audiobook MediaSessionCompat. It builds and activates the session on construction,
 * hands its token to the service, and routes controller transport calls, custom actions and
 * commands back to MusicService methods. In the other direction, the service calls it to publish
 * playback state, chapter metadata, the chapter queue and named session events: payment, first or
 * last chapter, network failure and ad state. release() deactivates and frees the session, so it
 * comes at the end of the manager's life.
 */
package com.qd.smreader.voicebook.services

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.qd.smreader.ApplicationInit
import com.qd.smreader.voicebook.chapter.ChapterInfoLoader
import com.qd.smreader.voicebook.ui.activity.VoiceBookActivity
import com.qd.smreader.zone.ndaction.NdAction
import com.qd.smreader.zone.novelzone.AudioStreamInfo
import com.qd.smreader.zone.novelzone.ROBookChapter

class MediaSessionManager(private val musicService: MusicService) {

	/**
	 * Built eagerly at construction. The session activity opens the app's launch intent; if the
	 * package has none, pi stays null and is passed as is.
	 */
	private val session: MediaSessionCompat = run {
		//使用PackageName来拿[PendingIntent]
		var launchIntent: Intent? = musicService.packageManager?.getLaunchIntentForPackage(ApplicationInit.appPackageName)
		val pi: PendingIntent? = launchIntent?.let { PendingIntent.getActivity(musicService, 0, it, PendingIntent.FLAG_UPDATE_CURRENT) }
		val mediaSessionCompat = MediaSessionCompat(musicService, "MusicService")
		mediaSessionCompat.setCallback(SessionCallback())
		mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
		mediaSessionCompat.setSessionActivity(pi)
		mediaSessionCompat.isActive = true
		// The service gets its token here, so the manager must exist before anything reads the
		// service's token.
		musicService.sessionToken = mediaSessionCompat.sessionToken
		mediaSessionCompat
	}

	/**
	 * Because of request code 0 and FLAG_UPDATE_CURRENT, a later call updates the extras of a
	 * matching pending intent, so only the latest entity is delivered.
	 */
	fun updateContentIntent(bookEntity: NdAction.Entity) {
		val bundle = Bundle()
		bundle.putSerializable("entity", bookEntity)
		val intent = Intent(musicService, VoiceBookActivity::class.java)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		intent.putExtras(bundle)
		val contextPi = PendingIntent.getActivity(musicService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
		session.setSessionActivity(contextPi)
	}

	/**
	 * Read from the live session on each access.
	 */
	val sessionToken: MediaSessionCompat.Token
		get() = session.sessionToken

	companion object DescriptionFactory {

		/**
		 * Builds the queue and browse entry for a chapter; the whole chapter travels in the extras
		 * under "KEY_CHAPTER".
		 */
		fun toMediaDescription(chapter: ROBookChapter): MediaDescriptionCompat {
			val builder = MediaDescriptionCompat.Builder()
			builder.setMediaId(chapter.chapterId)
			// Drops the first four characters of the chapter name before trimming. A null or
			// shorter name gives an empty title.
			val title = chapter.chapterName?.drop(4)?.trim() ?: ""
			builder.setTitle(title)
			builder.setSubtitle(chapter.bookName)
			val bundle = Bundle()
			val streams: MutableList<AudioStreamInfo>? = chapter.streams
			// The first stream's duration is multiplied by 1000, so 90 becomes 90000. With no
			// streams, the key is left out, while updateMetadata puts 0.
			if (streams != null && streams.isNotEmpty()) {
				val firstStream = streams[0]
				bundle.putLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION, firstStream.duration.toLong() * 1000L)
			}
			bundle.putBoolean("IS_CHARGE", chapter.isCharge)
			bundle.putBoolean("IS_DOWNLOADED", ChapterInfoLoader.hasLocalTrack(chapter))
			bundle.putSerializable("KEY_CHAPTER", chapter)
			builder.setExtras(bundle)
			return builder.build()
		}
	}

	/**
	 * Sends the caller's bundle unchanged; PayResultObserver fills it with step, entity, message,
	 * book bean and start position.
	 */
	fun sendPayEvent(bundle: Bundle) {
		session.sendSessionEvent("ACTION_PAY_SESSION", bundle)
	}

	/**
	 * First and last chapter share one event name and are told apart by KEY_BUNDLE_INT: 100 here,
	 * 200 in sendEndChapterEvent.
	 */
	fun sendFirstChapterEvent() {
		val bundle = Bundle()
		bundle.putInt("KEY_BUNDLE_INT", 100)
		session.sendSessionEvent("ACTION_FIRST_OR_END_SESSION", bundle)
	}

	fun sendEndChapterEvent() {
		val bundle = Bundle()
		bundle.putInt("KEY_BUNDLE_INT", 200)
		session.sendSessionEvent("ACTION_FIRST_OR_END_SESSION", bundle)
	}

	fun sendNetworkFailure() {
		session.sendSessionEvent("NETWORK_FAILURE", Bundle())
	}

	/**
	 * MediaButtonReceiver turns the button intent into calls on SessionCallback.
	 */
	fun handleMediaButton(intent: Intent?) {
		MediaButtonReceiver.handleIntent(session, intent)
	}

	/**
	 * The session is deactivated before release; it must not be used after this.
	 */
	fun release() {
		session.isActive = false
		session.release()
	}

	fun sendAdState(adState: String) {
		val bundle = Bundle()
		bundle.putString("KEY_BUNDLE_STRING", adState)
		session.sendSessionEvent("ACTION_AD_STATE_SESSION", bundle)
	}

	/**
	 * Only PLAYING or PAUSED is reported, taken from musicService.isPlaying at call time; the Int
	 * position is widened to Long.
	 */
	fun updatePlaybackState(position: Int, speed: Float) {
		val state = if (musicService.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
		session.setPlaybackState(PlaybackStateCompat.Builder()
				// stop, pause, play, skip previous/next, seek, play/pause
				.setActions(823L)
				.setState(state, position.toLong(), speed)
				.build())
	}

	/**
	 * Trims the title the same way as toMediaDescription; the book name fills both the display
	 * description and the media URI key.
	 */
	fun updateMetadata(chapter: ROBookChapter, index: Int) {

		val builder = MediaMetadataCompat.Builder()
		builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, chapter.chapterId)
		val mediaTitle = chapter.chapterName?.drop(4)?.trim() ?: ""
		builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaTitle)
		builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, chapter.bookName)

		val streams: MutableList<AudioStreamInfo>? = chapter.streams
		// Without streams the duration is 0, not left out.
		val duration = if (streams == null || streams.isEmpty()) {
			0L
		} else {
			val firstStream = streams[0]
			firstStream.duration.toLong() * 1000// Duration is in seconds and Duration is milliseconds (1s = 1000ms)
		}
		builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)

		// Stored as given; PayResultObserver passes indexOf, which is -1 when the chapter is not
		// in the playlist.
		builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, index.toLong())
		builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, chapter.bookName)

		session.setMetadata(builder.build())
	}

	/**
	 * Rebuilds the whole queue on each call. Queue IDs come from chapterId.toLong(), so a
	 * non-numeric ID throws NumberFormatException before setQueue runs.
	 */
	fun updateQueue(chapters: List<ROBookChapter>) {
		val items: MutableList<MediaSessionCompat.QueueItem> = ArrayList()
		for (chapter in chapters) {
			val description = DescriptionFactory.toMediaDescription(chapter)
			items.add(MediaSessionCompat.QueueItem(description, chapter.chapterId.toLong()))
		}
		session.setQueue(items)
	}

	/**
	 * Needs a bundle holding an NdAction.Entity under "KEY_BOOK_BEAN"; otherwise nothing happens.
	 * A missing "KEY_BUNDLE_BOOLEAN" reads as false.
	 */
	fun startBookPlayback(extras: Bundle?) {
		if (extras != null) {
			val entity = extras.getSerializable("KEY_BOOK_BEAN") as? NdAction.Entity
			val isFirstly = extras.getBoolean("KEY_BUNDLE_BOOLEAN")
			if (entity != null) {
				musicService.playBook(entity, isFirstly)
			}
		}
	}

	/**
	 * A missing "KEY_BUNDLE_FLOAT" reads as 0.0f and is still passed on; the receiver gets result
	 * code 0 with the same extras.
	 */
	fun setPlaybackSpeed(extras: Bundle?, cb: ResultReceiver?) {
		if (extras != null) {
			val speed = extras.getFloat("KEY_BUNDLE_FLOAT")
			musicService.setPlaybackSpeed(speed)
			cb?.send(0, extras)
		}
	}

	/**
	 * Passes the pay step under "KEY_BUNDLE_INT" to the purchase, defaulting to 0.
	 */
	fun confirmPayment(extras: Bundle?) {
		extras?.let { musicService.confirmPayment(it.getInt("KEY_BUNDLE_INT", 0)) }
	}

	/**
	 * Receives controller requests and maps each to a MusicService call; pause goes through
	 * pauseWithFocus.
	 */
	private inner class SessionCallback : MediaSessionCompat.Callback() {
		override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
			mediaId?.let {
				musicService.playByMediaId(it)
			}
		}

		override fun onPlay() {
			musicService.play()
		}

		override fun onPause() {
			musicService.pauseWithFocus()
		}

		override fun onSkipToNext() {
			musicService.playNext()
		}

		override fun onSkipToPrevious() {
			musicService.playPrevious()
		}

		override fun onSeekTo(position: Long) {
			musicService.seekTo(position)
		}

		override fun onStop() {
			musicService.stopPlayback()
		}

		/**
		 * Only "REFRESH_MEDIA_QUEUE" is handled; other actions are ignored.
		 */
		override fun onCustomAction(action: String?, extras: Bundle?) {
			when (action) {
				"REFRESH_MEDIA_QUEUE" -> startBookPlayback(extras)
			}
		}

		/**
		 * Null or unknown commands are ignored.
		 */
		override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
			command?.let {
				when (it) {
					"COMMAND_KILL_SERVICE" -> musicService.stopPlayer()
					"COMMAND_SPEED_CHANGE" -> setPlaybackSpeed(extras, cb)
					"COMMAND_ADD_SHELF" -> {
						extras?. let { extra ->
							val addBookId = extra.getString("KEY_BUNDLE_BOOKID") ?: ""
							val addBookName = extra.getString("KEY_BUNDLE_BOOKNAME") ?: ""
							// Both ID and name must be non-empty; a missing key becomes "" and
							// skips the shelf call.
							if (addBookId.isNotEmpty() && addBookName.isNotEmpty()) {
								ChapterInfoLoader.addToBookshelf(addBookId, addBookName)
							}
						}
					}

					"COMMAND_HIDE_NOTIFY" -> musicService.cancelNotifications()
					"COMMAND_PAY_COMFIRE" -> confirmPayment(extras)
				}
			}
		}
	}

}
