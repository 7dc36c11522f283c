/*
 * A lifecycle service that keeps the floating now-playing window in step with the media session.
 * onCreate attaches NowPlayingManager, builds the connection, observes four LiveData streams with
 * observeForever and posts the first delayed PositionUpdateTask. The companion functions give the
 * observer and task classes access to the service's private state and to the window updates.
 * onDestroy removes every observer, clears running and dismisses the window.
 * mediaSessionConnection is only set in onCreate, so nothing may read it before then.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.LifecycleService
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.app.handyreader.R
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.common.PlaybackDefaults
import com.qd.smreader.voicebook.support.PlayerInjector
import com.qd.smreader.voicebook.ui.window.NowPlayingManager
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel
import com.qd.smreader.zone.ndaction.NdAction
import com.qd.smreaderlib.util.Logger2

class WindowShowService : LifecycleService() {

    private lateinit var mediaSessionConnection: MediaSessionConnection
    private var running: Boolean = true
    /**
     * Tied to the main looper, so every delayed update task runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the empty default until the playback-state observer stores a real state through
     * setPlaybackState.
     */
    private var playbackState: PlaybackStateCompat = PlaybackDefaults.emptyState
    // The observers take any value (or a nullable one); the casts only name the LiveData types they watch.
    private val playbackStateObserver = PlaybackStateObserver(this) as Observer<PlaybackStateCompat>
    private val metadataObserver = MediaMetadataObserver(this) as Observer<MediaMetadataCompat>
    private val notifyVisibleObserver = FloatWindowShowObserver as Observer<Boolean>
    private val entityObserver = WindowEntityObserver(this) as Observer<NdAction.Entity>

    companion object {
        fun getPlaybackState(service: WindowShowService): PlaybackStateCompat {
            return service.playbackState
        }

        fun setPlaybackState(service: WindowShowService, playbackState: PlaybackStateCompat) {
            service.playbackState = playbackState
        }


        fun updateNowPlaying(service: WindowShowService, state: PlaybackStateCompat, metadata: MediaMetadataCompat) {
            // The item is replaced only when the duration is not zero. Metadata with a zero
            // duration, such as an empty placeholder, leaves the item shown before.
            if (metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != 0L) {
                NowPlayingManager.getInstance().setItem(NowPlayingViewModel.NowPlayingItem(
                        metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                        metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                        metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                        NowPlayingViewModel.NowPlayingItem.DurationFormatter.format(service.applicationContext, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
                ))
            }
            val rawState = state.state

            // Buffering counts as playing here, so the icon shows the playing state while a track
            // loads. Every other state, including paused and stopped, shows the stop icon.
            NowPlayingManager.getInstance().setPlayIcon(
                    if (rawState == PlaybackStateCompat.STATE_BUFFERING || rawState == PlaybackStateCompat.STATE_PLAYING) {
                        R.drawable.ic_play_playing_dark
                    } else {
                        R.drawable.ic_play_stop_dark
                    }
            )
        }

        // Passes the entity straight to NowPlayingManager. Unlike the other companion functions,
        // it needs no service.
        fun showEntity(entity: NdAction.Entity) {
            NowPlayingManager.getInstance().setEntity(entity)
        }

        // Throws if called before onCreate has set the lateinit connection.
        fun getMediaSessionConnection(service: WindowShowService): MediaSessionConnection {
            return service.mediaSessionConnection
        }

        // Turns false only in onDestroy.
        fun isServiceRunning(service: WindowShowService): Boolean {
            return service.running
        }

        // postDelayedUpdate is private, so this is how code outside the class posts another
        // delayed update. It returns the result of the handler's post.
        fun scheduleUpdate(service: WindowShowService): Boolean {
            return service.postDelayedUpdate()
        }


    }


    override fun onCreate() {
        super.onCreate()
        NowPlayingManager.getInstance().attach(this)
        mediaSessionConnection = PlayerInjector.createConnection(applicationContext)
        mediaSessionConnection.notifyVisible.observeForever(notifyVisibleObserver)
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.metadata.observeForever(metadataObserver)
        mediaSessionConnection.currentEntity.observeForever(entityObserver)
        postDelayedUpdate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If nothing has been loaded, meaning the metadata still equals the empty default, the
        // window is dismissed when the service is started.
        if (mediaSessionConnection.metadata.value == PlaybackDefaults.emptyMetadata) {
            NowPlayingManager.getInstance().dismiss()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Each call posts a new PositionUpdateTask 100 ms later. Handler.postDelayed returns false if
     * the message could not be queued.
     */
    private fun postDelayedUpdate(): Boolean {
        return handler.postDelayed(PositionUpdateTask(this), 100L)
    }

    /**
     * Observers added with observeForever are not tied to the lifecycle, so they must be removed
     * here. Otherwise they would keep the service reachable and go on updating the window after it
     * is destroyed.
     */
    override fun onDestroy() {
        Logger2.e("clearObserveForever")
        mediaSessionConnection.notifyVisible.removeObserver(notifyVisibleObserver)
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.metadata.removeObserver(metadataObserver)
        mediaSessionConnection.currentEntity.removeObserver(entityObserver)
        running = false
        super.onDestroy()
        NowPlayingManager.getInstance().dismiss()
    }
}
