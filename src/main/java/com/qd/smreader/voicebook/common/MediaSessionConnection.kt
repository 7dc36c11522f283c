/*
 * Wraps a MediaBrowserCompat connection to the playback service and republishes what the UI needs
 * as LiveData. The browser connects in the constructor, and onConnected then builds the
 * MediaControllerCompat. From that point controller callbacks and custom session events flow into
 * the LiveData fields, while UI calls go back out as transport controls or custom commands.
 * Chapter data arrives separately through chapterHolder, which the download side calls as a
 * listener. A sleep countdown is kept here and ticked by CountdownTicker through the companion
 * accessors, posted once per second on a main-thread handler. resetPlayback and updateEntity share
 * lastMetadata and lastPlaybackState, so a chapter's state can be restored when it is reopened.
 */
package com.qd.smreader.voicebook.common

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.qd.smreader.common.CollectedBookUtils
import com.qd.smreader.common.ResultMessage
import com.qd.smreader.network.util.UrlUtils
import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.newreader.model.repository.CollectedBookRepository
import com.qd.smreader.payment.PaymentEntity
import com.qd.smreader.voicebook.model.PaymentData
import com.qd.smreader.voicebook.payment.PayEvent
import com.qd.smreader.zone.ndaction.NdAction

class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {

    companion object {
        @Volatile
        private var instance: MediaSessionConnection? = null

        /**
         * Double-checked singleton: only the first call's context and component are used, and
         * later calls return that instance and ignore their arguments.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName): MediaSessionConnection {
            return instance ?: synchronized(this) {
                instance ?: MediaSessionConnection(context, serviceComponent)
                        .also { instance = it }
            }
        }

        // Accessors for CountdownTicker, the countdown tick.
        internal fun isPolling(connection: MediaSessionConnection) = connection.countdownPolling

        /**
         * Queues the next tick and leaves the polling flag as it is.
         */
        internal fun restartPolling(connection: MediaSessionConnection) {
            connection.schedulePolling()
        }

        internal fun stopPolling(connection: MediaSessionConnection) {
            connection.countdownPolling = false
        }

        /**
         * Sets countdown to -1 directly, without posting to countdownData.
         */
        internal fun resetCountdown(connection: MediaSessionConnection) {
            connection.countdown = -1
        }
    }


    val currentEntity = MutableLiveData<NdAction.Entity>()
    /**
     * postValue only lands on the next main-looper pass, so right after construction these fields
     * can still read null through value.
     */
    val notifyVisible = MutableLiveData<Boolean>().apply { postValue(false) }
    val connected = MutableLiveData<Boolean>().apply { postValue(false) }
    val networkFailure = MutableLiveData<Boolean>().apply { postValue(false) }
    val playbackState = MutableLiveData<PlaybackStateCompat>()
            .apply { postValue(EMPTY_PLAYBACK_STATE) }
    val metadata = MutableLiveData<MediaMetadataCompat>()
            .apply { postValue(NOTHING_PLAYING) }
    val paymentEvent = MutableLiveData<PayEvent>()
    val firstOrEndStatus = MutableLiveData<Int>()
    val adState = MutableLiveData<String>()
    val queue = MutableLiveData<List<MediaSessionCompat.QueueItem>>()

    private val mediaBrowser: MediaBrowserCompat
    private lateinit var mediaController: MediaControllerCompat
    /**
     * Snapshot taken by resetPlayback and restored by updateEntity when the same chapter title
     * comes back.
     */
    private var lastMetadata = NOTHING_PLAYING
    private var lastPlaybackState = EMPTY_PLAYBACK_STATE

    // 自定义播放速度倍率
    private val speedOptions = arrayOf(1.0F, 1.25F, 1.5F, 2F)
    // 记录当前播放速度
    val playbackSpeed = MutableLiveData<Float>().apply { postValue(speedOptions[0]) }
    //记录倒计时剩余数据 秒
    val countdownData = MutableLiveData<Int>()
    //记录当前剩余时间
    var countdown = -1
        private set
    /**
     * Set while a tick chain is scheduled, so setCountdown starts at most one chain however often
     * it is called.
     */
    private var countdownPolling = false
    /**
     * Bound to the main looper, so every countdown tick runs on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Reads the lateinit controller, so it throws UninitializedPropertyAccessException until
     * onConnected has run.
     */
    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    private val connectionCallback =
            MediaBrowserConnectionCallback(context)

    val chapterHolder = ChapterLiveDataHolder()

    /**
     * Transformations.map only pulls from its chapterHolder source while the mapped LiveData has
     * an active observer.
     */
    val currentChapter = Transformations.map(chapterHolder.currentChapter, ChapterCastMapper.instance)
    val downloadedChapter = Transformations.map(chapterHolder.downloadedChapter, ChapterCastFilter.instance)
    // Every batch list passes through ChapterIdCache, which marks its chapters as downloading.
    val chapterList = Transformations.map(chapterHolder.chapterList, ChapterListSaver.instance)

    init {
        // connect() is asynchronous, and the controller exists only after
        // connectionCallback.onConnected.
        mediaBrowser = MediaBrowserCompat(
                context,
                serviceComponent,
                connectionCallback,
                null).apply { connect() }

    }

    /**
     * Posts the entity, then resolves the book from the bookid parameter of its URL. When bookid
     * is empty, nothing else changes.
     */
    fun updateEntity(entity: NdAction.Entity) {
        currentEntity.postValue(entity)
        val url = entity.url
        val bookId = UrlUtils.getParamValue(url, "bookid")
        val collBook = CollectedBookUtils.obtainBook(CollectedBookRepository.getInstance().getBookByKey(bookId), url)
        if (bookId.isNotEmpty()) {
            // Drops the first four characters of the stored chapter name (all of a shorter one)
            // before comparing with the last shown title.
            val chapterName = collBook.chapterName?.drop(4)?.trim() ?: ""
            // Equal titles mean the chapter saved by resetPlayback is back, so its last metadata
            // and state are restored. A null last title never matches.
            if (chapterName.equals(lastMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))) {
                metadata.postValue(lastMetadata)
                playbackState.postValue(lastPlaybackState)
            } else {
                // Before onConnected there is no controller, and nothing plays yet to stop.
                if (mediaBrowser.isConnected) transportControls.stop()
                // Placeholder metadata for the new chapter. Duration 1 lets showNotify's non-zero
                // check pass, and the title uses the same trimmed name that the match above
                // compares.
                metadata.postValue(MediaMetadataCompat.Builder().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, collBook.chapterId ?: "")
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, collBook.chapterName?.drop(4)?.trim() ?: "")
                    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, collBook.bookUrl)
                    putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 1)
                    putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 0)
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, collBook.bookUrl)
                }.build())
                // setValue applies at once while the metadata above is only queued, so observers
                // see the empty state first. This needs the main thread.
                playbackState.setValue(EMPTY_PLAYBACK_STATE)
            }
        }
    }

    /**
     * Reads the bookid parameter of the last posted entity, or of an empty URL before any entity
     * has been set.
     */
    val bookId: String
        get() = UrlUtils.getParamValue(currentEntity.value?.url ?: "", "bookid")

    /**
     * MediaBrowserCompat.getRoot throws IllegalStateException while not connected.
     */
    val rootId: String
        get() = mediaBrowser.root

    fun subscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        mediaBrowser.subscribe(parentId, callback)
    }

    fun unsubscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        mediaBrowser.unsubscribe(parentId, callback)
    }

    fun clearPaymentEvent() {
        paymentEvent.value = null
    }

    /**
     * Uses setValue, so call it on the main thread. The current metadata and state are saved into
     * lastMetadata and lastPlaybackState before being cleared, which is what lets updateEntity
     * restore them.
     */
    fun resetPlayback() {
        clearPaymentEvent()
        firstOrEndStatus.value = 0
        adState.value = "AD_FINISH"
        queue.value = null
        lastPlaybackState = playbackState.value ?: EMPTY_PLAYBACK_STATE
        playbackState.value = EMPTY_PLAYBACK_STATE
        lastMetadata = this.metadata.value ?: NOTHING_PLAYING
        metadata.value = NOTHING_PLAYING
    }

    fun sendCommand(command: String, parameters: Bundle?): Boolean =
            sendCommand(command, parameters) { _, _ -> }


    /**
     * Returns false without sending when the browser is disconnected. Handler() binds to the
     * calling thread's looper, so the caller needs one, and the result callback runs on that
     * thread.
     */
    private fun sendCommand(command: String, parameters: Bundle?, callBack: (Int, Bundle?) -> Unit): Boolean {
        return if (mediaBrowser.isConnected) {
            mediaController.sendCommand(command, parameters, object : ResultReceiver(Handler()) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    callBack(resultCode, resultData)
                }
            })
            true
        } else {
            false
        }
    }

    /**
     * 设置定时
     * @param seconds 剩余时间(秒) -1-取消定时 >0 单位秒
     */
    fun setCountdown(seconds: Int) {
        // Only -1 cancels, and cancelling clears the flag without removing a tick already posted
        // to handler. 0 and every other value take the else branch. For example, setCountdown(600)
        // while polling only replaces the value and the running chain continues.
        when (seconds) {
            -1 -> {
                countdown = -1
                countdownData.postValue(-1)
                countdownPolling = false
            }
            else -> {
                countdown = seconds
                countdownData.postValue(seconds)
                if (!countdownPolling) {
                    countdownPolling = true
                    schedulePolling()
                }
            }
        }
    }

    /**
     * 1000ms后执行一次轮询任务
     */
    private fun schedulePolling() = handler.postDelayed(CountdownTicker(this), 1000)

    /**
     * Cycles 1.0 → 1.25 → 1.5 → 2.0 → 1.0. A speed not in speedOptions gives indexOf -1, so index
     * 0 and speed 1.0. A null value does nothing.
     */
    fun speedChange() {
        playbackSpeed.value?.let {
            val index = speedOptions.indexOf(it) + 1
            val speed = if (index < speedOptions.size)
                speedOptions[index] else speedOptions[0]
            playbackSpeed.postValue(speed)
            val bundle = Bundle()
            bundle.putFloat("KEY_BUNDLE_FLOAT", speed)
            // The new speed is posted first and then replaced by the speed the service reports
            // back, which falls back to 1.0 if the result lacks the key.
            sendCommand("COMMAND_SPEED_CHANGE", bundle) { _, resultData ->
                if (resultData != null) {
                    val result = resultData.getFloat("KEY_BUNDLE_FLOAT", speedOptions[0])
                    playbackSpeed.postValue(result)
                }
            }
        }
    }


    fun showNotify() {
        // getLong gives 0 when the duration key is absent, which keeps the notification hidden. A
        // null metadata value compares unequal to 0L and so shows it.
        if (metadata.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != 0L) {
            notifyVisible.postValue(true)
        }
    }

    fun hideNotify() {
        notifyVisible.postValue(false)
        sendCommand("COMMAND_HIDE_NOTIFY", null)
    }

    /**
     * Hides the notification before asking the service to stop. Both commands are dropped, with
     * the false result ignored, while disconnected.
     */
    fun killService() {
        hideNotify()
        sendCommand("COMMAND_KILL_SERVICE", null)
    }

    private inner class MediaBrowserConnectionCallback(private val context: Context)
        : MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {
            if (mediaBrowser.isConnected) {
                // The controller is built and its callback registered before connected turns true,
                // so observers of connected can already use transportControls.
                mediaController =
                        MediaControllerCompat(context, mediaBrowser.sessionToken)
                        .apply {
                            registerCallback(ControllerCallback())
                        }

                connected.postValue(true)
            }
        }

        /**
         * The controller stays assigned and only the connected flag changes.
         */
        override fun onConnectionSuspended() {
            connected.postValue(false)

        }

        override fun onConnectionFailed() {
            connected.postValue(false)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            this@MediaSessionConnection.metadata.postValue(metadata ?: NOTHING_PLAYING)
        }

        /**
         * A null queue is ignored, which leaves the previous list in place.
         */
        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            queue?.let {
                this@MediaSessionConnection.queue.postValue(it)
            }

        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            event?.apply {
                // Unknown or null events are ignored. Nothing in this class posts false to
                // networkFailure after construction.
                when (event) {
                    "ACTION_PAY_SESSION" -> onPaySession(extras)
                    "NETWORK_FAILURE" -> networkFailure.postValue(true)
                    "ACTION_FIRST_OR_END_SESSION" -> onFirstOrEndSession(extras)
                    "ACTION_AD_STATE_SESSION" -> onAdStateSession(extras)
                }
            }
        }

        override fun onSessionDestroyed() {
            // Normally if a [MediaBrowserServiceCompat] drops its connection the callback comes via
            // [MediaControllerCompat.Callback] (here). But since other connection status events
            // are sent to [MediaBrowserCompat.ConnectionCallback], we catch the disconnect here and
            // send it on to the other callback.
            connectionCallback.onConnectionSuspended()
        }


    }

    private fun onPaySession(bundle: Bundle?) {
        bundle?.let {
            // 需要为Bundle设置PaymentEntity的ClassLoader，否则无法读取其中的Parcelable
            bundle.classLoader = PaymentEntity::class.java.classLoader
            // Missing int keys read as 0, and a missing or mismatched Parcelable becomes null
            // through the safe cast.
            val paymentStep = bundle.getInt("KEY_BUNDLE_PAY_STEP")
            val paymentEntity = bundle.getParcelable("KEY_BUNDLE_PAY_ENTITY") as? PaymentEntity
            val resultMsg = bundle.getParcelable("KEY_BUNDLE_PAY_RESULTMSG") as? ResultMessage
            val collectedBookBean = bundle.getParcelable("KEY_BUNDLE_BOOK_BEAN") as? CollectedBookBean
            //去充值时的播放位置
            val position = bundle.getInt("KEY_BUNDLE_CHAPTER_STARTPOSITION")
            val paymentData = PaymentData(paymentStep, resultMsg, paymentEntity)
            paymentEvent.postValue(PayEvent(paymentData, collectedBookBean, position))
        }
    }

    private fun onFirstOrEndSession(bundle: Bundle?) {
        // A null bundle and a missing key both give status 0.
        val status = bundle?.getInt("KEY_BUNDLE_INT") ?: 0
        firstOrEndStatus.postValue(status)
    }

    private fun onAdStateSession(bundle: Bundle?) {
        // getString returns null for a missing key, so both that case and a null bundle post an
        // empty string.
        val state = bundle?.getString("KEY_BUNDLE_STRING") ?: ""
        adState.postValue(state)
    }

}
