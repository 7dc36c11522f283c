package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.Transformations
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserServiceCompat
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.newreader.model.repository.CatalogRepository
import com.qd.smreader.newreader.model.repository.CollectedBookRepository
import com.qd.smreader.voicebook.chapter.CatalogLoader
import com.qd.smreader.voicebook.chapter.ChapterInfoLoader
import com.qd.smreader.voicebook.chapter.PurchaseController
import com.qd.smreader.voicebook.notification.MediaNotificationHelper
import com.qd.smreader.voicebook.player.VoicePlayer
import com.qd.smreader.voicebook.player.XimalayaPlayer
import com.qd.smreader.voicebook.support.PlayTimeRecordStore
import com.qd.smreader.voicebook.support.RecordMediaPlayTime
import com.qd.smreader.zone.ndaction.NdAction
import com.qd.smreader.zone.novelzone.ROBookChapter
import io.reactivex.schedulers.Schedulers

/**
 * The audio-book playback service. Controllers bind it through MediaBrowserCompat; MediaSessionManager's session
 * callback drives it. It owns the player, the catalog and chapter loaders and the purchase gate, and observes them
 * for as long as it lives (it is its own LifecycleOwner, so onDestroy drops every observer).
 *
 * A chapter plays in three steps: playChapter asks the purchase gate (PayResultObserver), a bought chapter's
 * audio source is loaded (ChapterInfoLoader), and TrackObserver hands it to the player.
 */
class MusicService : MediaBrowserServiceCompat(), LifecycleOwner {

    companion object {
        const val ROOT_ID = "__ROOT__"
    }

    /**
     * ON_CREATE and ON_START are sent by hand in onCreate; observers only get values once ON_START
     * follows their registration.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val handler = Handler(Looper.getMainLooper())
    internal lateinit var mediaSessionManager: MediaSessionManager
    internal lateinit var player: VoicePlayer
    private lateinit var notificationHelper: MediaNotificationHelper
    private lateinit var audioFocusHandler: AudioFocusHandler
    private lateinit var callStateListener: CallStateListener
    private lateinit var noisyReceiver: NoisyReceiver
    internal val chapterInfoLoader = ChapterInfoLoader()
    private val purchaseController = PurchaseController()
    private val catalogLoader = CatalogLoader.getInstance()
    internal val playlist: MutableList<ROBookChapter> = ArrayList()
    internal var currentChapter: ROBookChapter? = null
    /** The chapter last asked for; it becomes current once the purchase gate lets it through. */
    internal var previewChapter: ROBookChapter? = null
    internal var bookBean: CollectedBookBean? = null
    internal val adStateLiveData = MutableLiveData<String?>()
    private val messageForwarder = MessageForwarder(this)
    /** Position (ms) to go to once the next track is prepared; 0 = none. */
    internal var pendingSeek = 0L
    /**
     * Keeps onPrepared from posting DelayedStartTask twice; clearDelayedTask resets it.
     */
    internal var delayedTaskPosted = false
    /**
     * Kept here so releasePlayer can give the new player the same speed.
     */
    internal var speed = 1f

    /** Set by markPlaying before a source loads, so the state reads playing while the player prepares. */
    var isPlaying = false
        internal set

    val onPrepareCallback: () -> Unit = { onPrepared() }
    val onErrorCallback: (Int) -> Unit = { onPlayerError() }
    /** The player may call from any thread: MessageForwarder posts it to the ad-state LiveData. */
    val onAdStateCallback: (String) -> Unit = { messageForwarder.onChanged(it) }
    val onCompletionCallback: () -> Unit = { onCompletion() }

    private val audioManager: AudioManager
        get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    @Suppress("UNCHECKED_CAST")
    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        mediaSessionManager = MediaSessionManager(this)
        val token = mediaSessionManager.sessionToken
        player = XimalayaPlayer(this)
        notificationHelper = MediaNotificationHelper(this)
        audioFocusHandler = AudioFocusHandler(this, token)
        callStateListener = CallStateListener(this, token)
        noisyReceiver = NoisyReceiver(this, token)
        // as? gives null without a telephony service, and then no call-state events arrive.
        telephonyManager()?.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        catalogLoader.chapters.observe(this, ChapterListObserver(this))
        // Each mapped LiveData is observed with this owner, so its source is followed only until
        // onDestroy.
        Transformations.map(purchaseController.result as LiveData<Any?>, PayResultMapper).observe(this, PayResultObserver(this))
        Transformations.map(chapterInfoLoader.chapterItem as LiveData<Any?>, TrackMapper).observe(this, TrackObserver(this))
        chapterInfoLoader.errorMessage.observe(this, ErrorMessageObserver(this))
        adStateLiveData.observe(this, Observer<String?> { state -> state?.let { mediaSessionManager.sendAdState(it) } })
        // ON_START comes last so the observers registered above become active together.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    /** Media buttons (the notification's and the headset's) arrive here through MediaButtonReceiver. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mediaSessionManager.handleMediaButton(intent)
        // A service started for a media button must go to the foreground at once.
        notificationHelper.buildNotification(mediaSessionManager.sessionToken)?.let {
            startForeground(MediaNotificationHelper.notificationId, it)
            // Left at once when not playing; false keeps the notification shown.
            if (!isPlaying) stopForeground(false)
        }
        // Not restarted by the system after being killed.
        return START_NOT_STICKY
    }

    /**
     * Every client gets the same root, ROOT_ID, with no extras.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
            BrowserRoot(ROOT_ID, null)

    /** The root's children are the playlist's chapters. */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        val items = ArrayList<MediaBrowserCompat.MediaItem>()
        if (parentId == ROOT_ID) {
            playlist.mapTo(items) {
                MediaBrowserCompat.MediaItem(MediaSessionManager.toMediaDescription(it), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
            }
        }
        result.sendResult(items)
    }

    /** Loads the book's catalog; ChapterListObserver then picks the chapter to play. */
    fun playBook(entity: NdAction.Entity, isFirstly: Boolean) {
        mediaSessionManager.updateContentIntent(entity)
        catalogLoader.loadCatalog(entity)
        // loadCatalog has just made this book the current one.
        bookBean = CatalogRepository.getInstance().currentBook
    }

    fun playByMediaId(id: String) {
        // An id not in the playlist does nothing; a match starts at 0 ms.
        playlist.firstOrNull { it.chapterId == id }?.let { requestChapter(it, 0L) }
    }

    fun play() {
        if (player.isIdle()) {
            // Nothing loaded (a fresh player): load the current chapter's track, which then plays.
            currentChapter?.let { chapterInfoLoader.loadChapterItem(it) }
            return
        }
        // Focus and the noisy receiver are taken before the player resumes.
        startAudio()
        player.resume()
        updatePlaybackState(this)
        refreshPlayback(this)
    }

    /** Pauses but keeps audio focus, so AudioFocusHandler still gets the gain that resumes. */
    fun pauseWithFocus() {
        saveRecord()
        isPlaying = false
        player.pause()
        noisyReceiver.unregister()
        updatePlaybackState(this)
        refreshPlayback(this)
    }

    fun playNext() = step(1)

    fun playPrevious() = step(-1)

    fun seekTo(pos: Long) {
        // State is published only once the seek lands, so it shows the new position.
        player.seekTo(pos) { updatePlaybackState(this) }
    }

    fun stopPlayback() {
        // Saved before stop, while the position is still the played one.
        saveRecord()
        isPlaying = false
        player.stop()
        noisyReceiver.unregister()
        // Unlike pauseWithFocus, focus is given up, so no further focus changes reach
        // AudioFocusHandler.
        audioManager.abandonAudioFocus(audioFocusHandler)
        updatePlaybackState(this)
        stopForeground(true)
    }

    fun stopPlayer() {
        stopPlayback()
        // The released player is replaced at once; stopSelf ends the service once no client is
        // bound.
        releasePlayer(this)
        stopSelf()
    }

    fun setPlaybackSpeed(speed: Float) {
        this.speed = speed
        player.setSpeed(speed)
        updatePlaybackState(this)
    }

    /** The user confirmed a payment step (5300 = pay now). */
    fun confirmPayment(step: Int) {
        // Same single-thread scheduler as purchaseChapter, so steps and chapter requests run one
        // at a time, in order.
        Schedulers.single().scheduleDirect { purchaseController.handleStatusCode(step) }
    }

    fun cancelNotifications() {
        stopForeground(true)
        // Also removes a notification posted by notify while not in the foreground.
        NotificationManagerCompat.from(this).cancel(MediaNotificationHelper.notificationId)
    }

    override fun onDestroy() {
        // ON_DESTROY first, so every LiveData observer is removed before teardown.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Saved before release, while the player still has its position.
        saveRecord()
        player.release()
        noisyReceiver.unregister()
        audioManager.abandonAudioFocus(audioFocusHandler)
        telephonyManager()?.listen(callStateListener, PhoneStateListener.LISTEN_NONE)
        // The catalog loader outlives this service: a later one must not replay this book's list.
        catalogLoader.chapters.value = null
        mediaSessionManager.release()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** Asks the purchase gate for chapter; seek (ms) is applied once its track is prepared. */
    internal fun requestChapter(chapter: ROBookChapter, seek: Long) {
        saveRecord()
        // Moves ahead at once, so a quick next or previous counts from here before the gate
        // answers.
        previewChapter = chapter
        // Non-zero until runPendingPlayback clears it; saveRecord saves nothing meanwhile.
        pendingSeek = seek
        // The gate may ask the server whether the chapter is bought: off the main thread, one at a time.
        Schedulers.single().scheduleDirect { purchaseController.purchaseChapter(chapter) }
    }

    internal fun startAudio() {
        isPlaying = true
        // Long-term focus on the music stream, asked for on every start.
        audioManager.requestAudioFocus(audioFocusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        // Paired with unregister in pauseWithFocus, stopPlayback and onDestroy.
        noisyReceiver.register()
    }

    /** Shows the notification; in the foreground while playing. */
    internal fun refreshNotification() {
        val notification = notificationHelper.buildNotification(mediaSessionManager.sessionToken)
        if (isPlaying) {
            // With no notification built, the foreground state is left unchanged.
            notification?.let { startForeground(MediaNotificationHelper.notificationId, it) }
        } else {
            // false keeps the notification, which is then re-posted as a normal one.
            stopForeground(false)
            notification?.let { NotificationManagerCompat.from(this).notify(MediaNotificationHelper.notificationId, it) }
        }
    }

    /** Goes by chapters from the one last asked for; past either end it tells the UI instead. */
    private fun step(by: Int) {
        // indexOf gives -1 for a chapter not in the list: next then asks for index 0, previous
        // gives -2 and the first-chapter event.
        val index = playlist.indexOf(previewChapter ?: currentChapter) + by
        when {
            index < 0 -> mediaSessionManager.sendFirstChapterEvent()
            index >= playlist.size -> mediaSessionManager.sendEndChapterEvent()
            else -> requestChapter(playlist[index], 0L)
        }
    }

    private fun onPrepared() {
        // Posts at most one DelayedStartTask while a seek waits.
        if (pendingSeek > 0 && !delayedTaskPosted) {
            delayedTaskPosted = true
            handler.post(DelayedStartTask(this))
        }
        updatePlaybackState(this)
        refreshPlayback(this)
    }

    private fun onPlayerError() {
        isPlaying = false
        player.pause()
        updatePlaybackState(this)
        refreshPlayback(this)
        mediaSessionManager.sendNetworkFailure()
    }

    private fun onCompletion() {
        // At the last chapter the state turns not playing before playNext runs.
        if (playlist.indexOf(currentChapter) + 1 >= playlist.size) {
            isPlaying = false
            updatePlaybackState(this)
            refreshPlayback(this)
        }
        playNext()
    }

    /**
     * Keeps the current chapter and position for the next start of this book: the position in PlayTimeRecordStore,
     * the chapter in the book on the shelf, which playBook reads. Not while a seek waits, nor at 0 (a stopped or
     * fresh player), which would overwrite the saved place.
     */
    private fun saveRecord() {
        val chapter = currentChapter ?: return
        // Milliseconds cut to Int, which holds up to about 24.8 days.
        val position = player.getCurrentPosition().toInt()
        if (pendingSeek == 0L && position > 0) {
            // The chapter index is stored as a String; findSeekPosition compares it the same way.
            PlayTimeRecordStore.saveRecord(RecordMediaPlayTime(chapter.bookId, chapter.chapterIndex.toString(), position))
            CollectedBookRepository.getInstance().getBookByKey(chapter.bookId)?.let {
                it.chapterIndex = chapter.chapterIndex
                it.chapterId = chapter.chapterId
                it.chapterName = chapter.chapterName
                CollectedBookRepository.getInstance().saveBook(it).subscribe()
            }
        }
    }

    private fun telephonyManager() = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}

/**
 * Top-level accessors that take the service, for the observers and tasks in this module.
 */
internal fun getMediaSessionManager(s: MusicService): MediaSessionManager = s.mediaSessionManager

internal fun getPlaylist(s: MusicService): MutableList<ROBookChapter> = s.playlist

internal fun getCurrentChapter(s: MusicService): ROBookChapter? = s.currentChapter

internal fun setCurrentChapter(s: MusicService, chapter: ROBookChapter) {
    s.currentChapter = chapter
}

internal fun getPreviewChapter(s: MusicService): ROBookChapter? = s.previewChapter

internal fun getBookBean(s: MusicService): CollectedBookBean? = s.bookBean

/** The saved position (ms) of the book when it was left in this chapter, else 0. */
internal fun findSeekPosition(bookId: String, chapterIndex: String): Long {
    val record = PlayTimeRecordStore.loadRecord(bookId)
    // Compared as strings, so "3" matches only "3"; a record for another chapter gives 0, playing
    // from the start.
    return if (record.chapterIndex == chapterIndex) record.readTime.toLong() else 0L
}

internal fun playChapterOf(s: MusicService, chapter: ROBookChapter, seek: Long) = s.requestChapter(chapter, seek)

internal fun playChapter(s: MusicService, chapter: ROBookChapter) = s.requestChapter(chapter, 0L)

/** Goes to the position held back until the track was prepared. */
internal fun runPendingPlayback(s: MusicService) {
    val seek = s.pendingSeek
    // Cleared before seeking, so saveRecord saves again and a second call does nothing.
    s.pendingSeek = 0L
    if (seek > 0) s.seekTo(seek)
}

internal fun clearDelayedTask(s: MusicService) {
    // Lets onPrepared post DelayedStartTask again for the next seek.
    s.delayedTaskPosted = false
}

internal fun getMediaPlayer(s: MusicService): VoicePlayer = s.player

/** Publishes a not-playing state at position (after a failed track). */
internal fun dispatchPlaybackState(s: MusicService, position: Int) {
    s.isPlaying = false
    s.mediaSessionManager.updatePlaybackState(position, s.speed)
    s.refreshNotification()
}

internal fun getAdStateLiveData(s: MusicService): MutableLiveData<String?> = s.adStateLiveData

/** The SDK's release drops its player, so a fresh one takes its place. */
internal fun releasePlayer(s: MusicService) {
    s.player.release()
    // The speed set on the service carries over to the new player.
    s.player = XimalayaPlayer(s).apply { setSpeed(s.speed) }
}

internal fun getChapterInfoLoader(s: MusicService): ChapterInfoLoader = s.chapterInfoLoader

internal fun markPlaying(s: MusicService) = s.startAudio()

internal fun updatePlaybackState(s: MusicService) =
        s.mediaSessionManager.updatePlaybackState(s.player.getCurrentPosition().toInt(), s.speed)

internal fun refreshPlayback(s: MusicService) = s.refreshNotification()
