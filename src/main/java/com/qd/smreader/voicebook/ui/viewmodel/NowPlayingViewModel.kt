/*
 * Turns the state of a media session connection into LiveData for the now-playing screen, and
 * turns screen actions into transport-control calls or custom session commands. The init block
 * resets playback, then attaches helper observers in two ways: with observeForever on some
 * connection streams, and as MediatorLiveData sources for others. Each helper observer is given
 * this ViewModel and works through its internal accessors. A 100 ms main-looper poll runs until
 * the active flag turns false. The current book, the track number and the pending seek are shared
 * state: playback commands write them and the observers read them. clearObservers, which onCleared
 * calls, removes the forever observers and ends the poll.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.app.handyreader.R
import com.qd.smreader.base.net.UrlUtils
import com.qd.smreader.common.CollectedBookUtils
import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.newreader.model.purchase.PurchaseManager
import com.qd.smreader.newreader.model.repository.CollectedBookRepository
import com.qd.smreader.util.ActivityLauncher
import com.qd.smreader.voicebook.chapter.ChapterInfoLoader
import com.qd.smreader.voicebook.common.ChapterLiveDataHolder
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.common.PlaybackDefaults
import com.qd.smreader.voicebook.model.BookDetailData
import com.qd.smreader.voicebook.model.MediaItemData
import com.qd.smreader.voicebook.payment.PayEvent
import com.qd.smreader.voicebook.support.SingleEvent
import com.qd.smreader.zone.ndaction.NdAction
import com.qd.smreader.zone.novelzone.ROBookChapter
import com.qd.smreaderlib.util.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Built through Factory, because the constructor needs the Application and a
 * MediaSessionConnection, which a no-argument factory cannot supply.
 */
class NowPlayingViewModel(private val app: Application,
                          mediaSessionConnection: MediaSessionConnection) : AndroidViewModel(app) {


    /**
     * Its bookDetail becomes a source of _bookDetail each time playEntity runs, and playEntity
     * also starts its loadBookInfo.
     */
    internal val mChapterInfoLoader = ChapterInfoLoader()

    //为false时停止轮询播放进度
    private var active = true


    /**
     * Holds the requested seek target in milliseconds. seekTo sets it and refreshPosition clears
     * it back to -1.
     */
    private var mPendingSeek = -1L

    /**
     * Starts as an empty bean until playEntity or reloadBook rebuilds it from the shelf store.
     * Shelf, report, download and name lookups all read this copy.
     */
    private var mCurrentBook: CollectedBookBean = CollectedBookBean()


    // The current player's state, as an PlaybackState object.
    private var playbackState: PlaybackStateCompat = PlaybackDefaults.emptyState
    /**
     * Written by updatePlayback from the metadata track number and by setMediaId from a queue
     * search. hasNext compares it with the queue size.
     */
    private var currentTrackNumber = 0
    /**
     * Only this class writes it, and only ever to true: through playClickedItem, skipNext,
     * skipPrevious or playChapter.
     */
    var userAction = false
        private set

    var isVisibleToUser = false

    //倒计时
    private val _countdown: MediatorLiveData<Int> = MediatorLiveData()
    /**
     * The getters in this class return the mutable instances themselves, so any holder of the
     * ViewModel can also post to them.
     */
    val countdown get() = _countdown

    private val _speed: MediatorLiveData<Float> = MediatorLiveData()
    val speed get() = _speed

    /**
     * 支付事件回调
     */
    private val _payEvent: MediatorLiveData<PayEvent> = MediatorLiveData()
    /**
     * Fed from the connection's paymentEvent through VoiceConfigObserver.
     */
    val payEvent: MediatorLiveData<PayEvent> get() = _payEvent

    /**
     * 当前正在播放的内容
     */
    private val _nowPlaying = MutableLiveData<NowPlayingItem>()
    /**
     * Only updatePlayback posts this, and only for metadata with a non-zero duration.
     * reportWrongContent reads its id.
     */
    val nowPlaying get() = _nowPlaying

    /**
     * 当前章节的名称
     */
    private val _chapterName: MediatorLiveData<String> = MediatorLiveData()
    /**
     * Fed from the connection's currentChapter through ChapterTitleObserver.
     */
    val chapterTitle get() = _chapterName

    /**
     * 当前章节列表
     */
    private val _chapters: MediatorLiveData<List<*>> = MediatorLiveData()
    /**
     * Fed from the connection's chapterList through PlaylistObserver.
     */
    val playlist get() = _chapters

    /**
     * 当前已经下载的章节号
     */
    private val _downloadedChapter: MediatorLiveData<String> = MediatorLiveData()
    val downloadedChapter get() = _downloadedChapter

    /**
     * 当前播放的章节位置
     */
    private val _chapterIndex: MutableLiveData<Int> = MutableLiveData()
    val chapterIndex get() = _chapterIndex

    /**
     * 当前播放的书籍
     */
    private val _book: MutableLiveData<CollectedBookBean> = MutableLiveData()
    val book get() = _book

    /**
     * 书详情
     */
    private val _bookDetail: MediatorLiveData<BookDetailData> = MediatorLiveData()
    /**
     * Receives a placeholder first and then the loader's details, as wired up in playEntity.
     */
    val bookDetail get() = _bookDetail

    /**
     * 播放当前的总时长
     */
    private val _duration = MutableLiveData<Long>().apply {
        // postValue, not setValue, so the 0 shows up only after the main looper runs; until then
        // the value is null.
        postValue(0)
    }

    val duration get() = _duration

    /**
     * 当前播放的进度
     */
    private val _position = MutableLiveData<Int>().apply {
        postValue(0)
    }
    val position get() = _position

    /**
     * 当前播放的时间(毫秒)
     */
    val playbackPositionMs = MutableLiveData<Long>()


    /**
     * The same connection object passed to the constructor, kept for the methods below.
     */
    private val mediaSession = mediaSessionConnection

    private val playIconResId = MutableLiveData<Int>().apply {
        // Starts with the stopped icon until updatePlayback reports a playing or buffering state.
        postValue(R.drawable.ic_play_stop)
    }

    /**
     * 获取图标资源
     */
    val playIcon get() = playIconResId


    /**
     * 是否正在播放
     */
    private val isAudioPlaying = MutableLiveData<Boolean>().apply {
        // Reads playbackState, which is declared above and already holds the empty default state.
        // If this declaration were moved above it, the property would still be null here and
        // `.state` would fail.
        postValue(playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                playbackState.state == PlaybackStateCompat.STATE_BUFFERING)

    }

    val isPlaying get() = isAudioPlaying


    /**
     * Only a connected value of exactly true maps to the connected text. Both false and null (not
     * yet known) map to the not-connected text.
     */
    private val mConnectedState: LiveData<String> = Transformations.map(mediaSessionConnection.connected) { isConnected ->
        if (isConnected == true) {
            "已连接"
        } else {
            "未连接"
        }
    }

    val connectedState: LiveData<String> get() = mConnectedState


    private val mPublishedBook: MutableLiveData<CollectedBookBean> = MutableLiveData()

    val publishedBook get() = mPublishedBook


    private val mIsNotifyShow: MutableLiveData<Boolean> = MutableLiveData()

    val isNotifyShow get() = mIsNotifyShow

    /** Waiting indicator: on while an ad plays, off once the ad ends or the queue is loaded. */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    /** 首尾章节提示 */
    val toastResId = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()

    /** The browser root id while connected, null otherwise; the catalog and playback start from it. */
    val rootId: LiveData<String?> = Transformations.map(mediaSessionConnection.connected,
            ConnectedStateMapper(mediaSessionConnection))


    /**
     * Bound to the main looper, so every poll tick runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val _fragmentEvent: MutableLiveData<SingleEvent<FragmentNavigationRequest>> = MutableLiveData()
    val fragmentEvent: LiveData<SingleEvent<FragmentNavigationRequest>> get() = _fragmentEvent

    private val _backStackEvent: MutableLiveData<SingleEvent<FragmentNavigationRequest>> = MutableLiveData()
    val backStackEvent: LiveData<SingleEvent<FragmentNavigationRequest>> get() = _backStackEvent

    /** 播放状态发生变化时，更新播放器状态 */
    private val mediaControllerCallbackPlaybackState = PlaybackUpdateObserver(this, mediaSessionConnection)

    /** Metadata observer handles the metadata of the current queue item changes */
    private val mediaControllerCallbackMetadata = MetadataUpdateObserver(this)

    /** 章节首尾状态的变化 */
    private val mediaSessionError = ErrorCodeObserver(this)

    /** 广告状态的变化 */
    private val mediaControllerCallbackAdStateCode = AdStateObserver(this)

    /** 播放队列的变化 */
    private val mediaControllerCallbackQueueLoadedStateCode = ChildrenLoadedObserver(this)

    /**
     * 根据播放状态和元数据更新当前播放的信息及播放图标
     */
    internal fun updatePlayback(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) {
        // 只有时长有效时才更新当前播放的信息
        if (mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != 0L) {
            // Read again here only after the non-zero check. Metadata with a 0 duration leaves
            // nowPlaying and the track number as they were.
            val duration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            // For example, a 125000 ms duration produces the text arguments 2 minutes and 5
            // seconds through NowPlayingItem.format.
            _nowPlaying.postValue(NowPlayingItem(
                    mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                    mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                    duration,
                    NowPlayingItem.format(app, duration)))
            // The long track number is narrowed to Int. Queue-based callers such as hasNext and
            // setMediaId use the same value range.
            currentTrackNumber = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER).toInt()
        }
        // Buffering counts as playing, so the pause icon already shows while audio is loading.
        val playing = playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
                playbackState.state == PlaybackStateCompat.STATE_PLAYING
        // postValue lets this run from any thread; the icon and the flag change together on the
        // next main-loop pass.
        playIconResId.postValue(if (playing) R.drawable.ic_play_playing else R.drawable.ic_play_stop)
        isAudioPlaying.postValue(playing)
    }

    /**
     * 获取当前播放的进度
     */
    internal fun schedulePoll(): Boolean {
        // Polls every 100 ms on the main looper; PlaybackPositionUpdater reposts itself while
        // isPolling() is true.
        return handler.postDelayed(PlaybackPositionUpdater(this), 100L)
    }

    /**
     * Turns false after clearObservers or onCleared, which ends the self-reposting poll.
     */
    internal fun isPolling() = active

    /**
     * Gives the helper observers access to the same connection this ViewModel controls.
     */
    internal fun getConnection() = mediaSession

    /** -1 when no seek is pending. */
    internal fun getLastPosition() = mPendingSeek

    /**
     * Returns the last state stored through setPlaybackState, not a fresh read from the
     * connection.
     */
    fun getPlaybackState() = playbackState

    /**
     * Only updates the local copy. Icon and flag updates come from updatePlayback, not from here.
     */
    fun setPlaybackState(state: PlaybackStateCompat) {
        playbackState = state
    }

    /**
     * A new playback state carries the position after a seek, so the pending seek ends here and
     * polling reports positions again.
     */
    internal fun refreshPosition() {
        // Afterwards getLastPosition reports -1 again until the next seekTo.
        mPendingSeek = -1L
    }

    /**
     * A queue row index, unless the track number from the metadata means something else for the
     * queue.
     */
    fun getTrackNumber() = currentTrackNumber
    /**
     * Runs after every property initializer above it, including the five observer fields. Moving
     * it higher would register null observers.
     */
    init {
        // Reset before any observer is attached, so the observers do not start from the earlier
        // session's leftover state.
        mediaSessionConnection.resetPlayback()
        // observeForever has no lifecycle owner, so these observers stay attached until
        // clearObservers removes them.
        mediaSessionConnection.playbackState.observeForever(mediaControllerCallbackPlaybackState)
        //更新title，作者
        mediaSessionConnection.metadata.observeForever(mediaControllerCallbackMetadata)
        mediaSessionConnection.firstOrEndStatus.observeForever(mediaSessionError)
        mediaSessionConnection.queue.observeForever(mediaControllerCallbackQueueLoadedStateCode)
        mediaSessionConnection.adState.observeForever(mediaControllerCallbackAdStateCode)
        //倒计时回调
        _countdown.removeSource(mediaSessionConnection.countdownData)
        // Unlike the observeForever calls above, mediator sources are observed only while the
        // mediator itself has an active observer.
        _countdown.addSource(mediaSessionConnection.countdownData, PlayerStateCodeObserver(this))
        //监听速度回调
        _speed.removeSource(mediaSessionConnection.playbackSpeed)
        _speed.addSource(mediaSessionConnection.playbackSpeed, PlaybackSpeedObserver(this))
        //监听支付回调
        _payEvent.removeSource(mediaSessionConnection.paymentEvent)
        _payEvent.addSource(mediaSessionConnection.paymentEvent, VoiceConfigObserver(this))

        _chapters.removeSource(mediaSessionConnection.chapterList)
        _chapters.addSource(mediaSessionConnection.chapterList, PlaylistObserver(this))
        _downloadedChapter.removeSource(mediaSessionConnection.downloadedChapter)
        _downloadedChapter.addSource(mediaSessionConnection.downloadedChapter, ChapterCoverObserver(this))

        _chapterName.removeSource(mediaSessionConnection.currentChapter)
        _chapterName.addSource(mediaSessionConnection.currentChapter, ChapterTitleObserver(this))

        // Queue up the first block to start the loop....
        schedulePoll()

    }

    /**
     * A null entity is ignored completely, and the current book stays unchanged.
     */
    fun playEntity(entity: NdAction.Entity?, userAction: Boolean) {
        if (entity != null) {
            val nda = entity.url
            // An empty or missing bookid parameter flows on into the repository lookup and the
            // later empty-id checks.
            val bookKey = UrlUtils.getParameter(nda, "bookid")
            //获取实时的书籍信息
            val realTimeBook = CollectedBookRepository.getInstance().getBookByKey(bookKey)
            // Rebuilt from the stored shelf entry and the action URL, so every later getter
            // reflects this entity.
            mCurrentBook = CollectedBookUtils.parseBookBean(realTimeBook, nda)
            //获取后台接口的封面
            val cover = ChapterInfoLoader.getCoverUrl(bookKey)
            // Posts a placeholder with the locally known id and name at once. The loader's details
            // replace it; EntityPlayObserver then detaches the loader, so a later call can add it again.
            _bookDetail.postValue(BookDetailData(mCurrentBook.bookId
                    ?: "", cover, mCurrentBook.bookName ?: "", "", ""))
            // Detaching first is required: each call builds a new EntityPlayObserver, and
            // addSource throws if the loader's stream is still attached with the previous one.
            _bookDetail.removeSource(mChapterInfoLoader.bookDetail)
            _bookDetail.addSource(mChapterInfoLoader.bookDetail, EntityPlayObserver(this, entity, userAction))

            // The loader's stream is already attached before the load starts.
            mChapterInfoLoader.loadBookInfo(bookKey)

            //获取已经购买的章节
            mCurrentBook.let {
                // Local books skip the purchase lookup entirely.
                if (!it.isLocalBook) {
                    // Purchased chapters are fetched once per book id on the io scheduler, then
                    // observed on the main thread; books PurchaseManager already holds are
                    // skipped.
                    if (!it.bookId.isNullOrEmpty() &&
                            !PurchaseManager.getInstance().hasBook(it.bookId)) {
                        PurchaseManager.getInstance()
                                .loadPurchasedChapters(it)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    }
                }
            }
            if (!entity.url.isNullOrEmpty()) {
                // The service receives the whole entity plus the user-action flag. putSerializable
                // requires the entity type to be Serializable.
                mediaSession.transportControls.sendCustomAction("REFRESH_MEDIA_QUEUE",
                        Bundle().apply {
                            putSerializable("KEY_BOOK_BEAN", entity)
                            putBoolean("KEY_BUNDLE_BOOLEAN", userAction)
                        })
            }
            Logger2.e("bookName: ${mCurrentBook.bookName}, chapterName: ${mCurrentBook.chapterName}")
            // Passed to the connection after the queue refresh request; reloadBook later reads
            // currentEntity from the same connection.
            mediaSession.updateEntity(entity)

            // With no book id there is nothing to show in the notification, so the notify state is
            // posted false.
            if (mCurrentBook.bookId.isNullOrEmpty()) {
                hideNotifyState()
            }
        }
    }

    /**
     * The resulting speed comes back through playbackSpeed and PlaybackSpeedObserver into speed.
     */
    fun cyclePlaybackSpeed() {
        mediaSession.speedChange()
    }


    fun addToShelf() {
        // The name comes from getBookName, so a book opened by id only still gets its loaded
        // title.
        mediaSession.sendCommand("COMMAND_ADD_SHELF", Bundle().apply {
            putString("KEY_BUNDLE_BOOKID", mCurrentBook.bookId)
            putString("KEY_BUNDLE_BOOKNAME", getBookName())
        })
    }

    /**
     * 点击条目进行播放
     */
    fun playClickedItem(mediaItem: MediaItemData) {
        // Marked as a user action before any check, even when the click turns out to be a no-op.
        userAction = true
        val metadata = mediaSession.metadata.value
        val transportControls = mediaSession.transportControls

        // Only playing, buffering or paused counts as an active session. Stopped, none, error or a
        // null state always leads to playFromMediaId.
        val enabled =
                mediaSession.playbackState.value?.let {
                    it.state == PlaybackStateCompat.STATE_PLAYING ||
                            it.state == PlaybackStateCompat.STATE_BUFFERING ||
                            it.state == PlaybackStateCompat.STATE_PAUSED
                } ?: false

        // Compares against the media id of the current metadata, where chapter ids serve as media
        // ids.
        if (enabled && mediaItem.chapterId == metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            val playbackState = mediaSession.playbackState.value

            if (playbackState != null) {
                when {
                    // 已经在播放则不做处理
                    (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                            playbackState.state == PlaybackStateCompat.STATE_BUFFERING) -> {
                    }
                    // Infix `and` binds tighter than `!=`, and `&&` tighter than `||`. So the test
                    // reads: PLAY allowed, or (PLAY_PAUSE allowed and paused). Example: only
                    // PLAY_PAUSE allowed while paused gives play().
                    playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                            playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L &&
                            playbackState.state == PlaybackStateCompat.STATE_PAUSED ->
                        transportControls.play()
                    else -> Logger2.e(
                            "Playable item clicked but neither play nor pause are enabled! " +
                                    "(mediaId=${mediaItem.chapterId})"
                    )
                }
            }
        } else {
            // If the user selected a new item, prepare and play it from the start
            transportControls.playFromMediaId(mediaItem.chapterId, null)
        }

    }

    /**
     * Same decision path as playClickedItem, but it pauses a playing item instead of leaving it
     * alone, and it leaves userAction untouched.
     */
    fun togglePlayback(mediaId: String) {
        val metadata = mediaSession.metadata.value
        val transportControls = mediaSession.transportControls

        val enabled = mediaSession.playbackState.value?.let {
            it.state == PlaybackStateCompat.STATE_PLAYING ||
                    it.state == PlaybackStateCompat.STATE_BUFFERING ||
                    it.state == PlaybackStateCompat.STATE_PAUSED
        } ?: false

        if (enabled && mediaId == metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            val playbackState = mediaSession.playbackState.value

            if (playbackState != null) {
                when {
                    // A playing or buffering current item is paused; the play branch below handles
                    // the paused case.
                    playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                            playbackState.state == PlaybackStateCompat.STATE_BUFFERING ->
                        transportControls.pause()
                    playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                            playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L &&
                            playbackState.state == PlaybackStateCompat.STATE_PAUSED ->
                        transportControls.play()
                    else -> Logger2.e(
                            "Playable item clicked but neither play nor pause are enabled! " +
                                    "(mediaId=$mediaId)"
                    )
                }
            }
        } else {
            // If the user selected a new item, prepare and play it from the start
            transportControls.playFromMediaId(mediaId, null)
        }
    }

    /**
     * 如果当前正在播放该id，则暂停播放
     */
    fun pauseIfPlaying(mediaId: String) {
        // Can only pause: a different id, a paused item or an inactive session sends nothing.
        val metadata = mediaSession.metadata.value
        val transportControls = mediaSession.transportControls

        val enabled = mediaSession.playbackState.value?.let {
            it.state == PlaybackStateCompat.STATE_PLAYING ||
                    it.state == PlaybackStateCompat.STATE_BUFFERING ||
                    it.state == PlaybackStateCompat.STATE_PAUSED
        } ?: false

        if (enabled && mediaId == metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            val playbackState = mediaSession.playbackState.value
            if (playbackState != null) {
                if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
                    transportControls.pause()
                }
            }
        }
    }


    /**
     * 跳转下一首
     */
    fun skipNext() {
        // The flag is set after the command is sent; observers that react to the command read
        // userAction later.
        mediaSession.transportControls.skipToNext()
        userAction = true
    }

    /**
     * 跳转上一首
     */
    fun skipPrevious() {
        mediaSession.transportControls.skipToPrevious()
        userAction = true
    }


    /**
     * position is in milliseconds, as for transportControls.seekTo. As an Int, it tops out a
     * little under 25 days.
     */
    fun seekTo(position: Int) {
        val metadata = mediaSession.metadata.value
        val transportControls = mediaSession.transportControls
        val enabled =
                mediaSession.playbackState.value?.let {
                    (it.state == PlaybackStateCompat.STATE_PLAYING ||
                            it.state == PlaybackStateCompat.STATE_BUFFERING ||
                            it.state == PlaybackStateCompat.STATE_PAUSED)
                } ?: false
        // Without an active session the request is dropped, and mPendingSeek keeps its previous
        // value.
        if (enabled) {
            // Null metadata also drops the seek, even in an active session.
            if (metadata != null) {
                //记录当前位置
                mPendingSeek = position.toLong()
                //转换到对应位置
                transportControls.seekTo(mPendingSeek)
            }
        }
    }

    /**
     * 打包充值的数据
     */
    fun confirmPayment(payment: Int) {
        // The amount travels as an int under KEY_BUNDLE_INT, with the command name spelled exactly
        // as the session expects it.
        mediaSession.sendCommand("COMMAND_PAY_COMFIRE", Bundle().apply {
            putInt("KEY_BUNDLE_INT", payment)
        })
    }

    /**
     * A null fragment posts nothing. tag defaults to null.
     */
    fun showFragment(fragment: Fragment?, tag: String? = null) {
        fragment?.let {
            // Assigned with value, so it must be called on the main thread; LiveData throws
            // otherwise.
            _fragmentEvent.value = SingleEvent(FragmentNavigationRequest(it, tag))
        }
    }

    /**
     * Pop requests always carry a null tag.
     */
    fun hideFragment(fragment: Fragment) {
        _backStackEvent.value = SingleEvent(FragmentNavigationRequest(fragment, null))
    }

    /**
     * 上报错误内容
     */
    fun reportWrongContent(reportContent: String) {
        // An unknown book id is sent as an empty string.
        val bookId = mCurrentBook.bookId ?: ""
        val bookName = mCurrentBook.bookName
        // The now-playing media id is the chapter id. Nothing is reported before the first valid
        // metadata has been posted.
        val chapterId = _nowPlaying.value?.id
        // The report is sent only once nowPlaying has an id.
        chapterId?.let {
            ChapterInfoLoader.reportWrongContent(bookId, it, reportContent)
        }
    }


    /**
     * Posts the current bean object itself, as held at that moment.
     */
    fun publishBook() {
        this.mPublishedBook.postValue(mCurrentBook)
    }

    /** Asks for the batch download of the current book (observed through book). */
    fun download() {
        _book.postValue(mCurrentBook)
    }

    /** Reads the current book again from the shelf store, e.g. after chapters were bought. */
    fun reloadBook() {
        // Without a current entity or URL the method returns and mCurrentBook is kept.
        val url = mediaSession.currentEntity.value?.url ?: return
        mCurrentBook = CollectedBookUtils.parseBookBean(
                CollectedBookRepository.getInstance().getBookByKey(UrlUtils.getParameter(url, "bookid")), url)
    }

    /** Makes the given chapter the current one in the queue, so getTrackNumber() is its row. */
    fun setMediaId(mediaId: String) {
        // Searches the queue by media id. No match, or no queue, leaves currentTrackNumber
        // unchanged.
        val index = queueIndexOf { it.description.mediaId == mediaId }
        if (index >= 0) currentTrackNumber = index
    }

    /**
     * A null queue, an out-of-range index or an item without a media id does nothing and leaves
     * userAction unchanged.
     */
    fun playChapter(index: Int) {
        mediaSession.queue.value?.getOrNull(index)?.description?.mediaId?.let {
            userAction = true
            mediaSession.transportControls.playFromMediaId(it, null)
        }
    }

    /**
     * Picks the first queue item whose KEY_CHAPTER extra is a ROBookChapter with this name. No
     * match gives -1, which getOrNull turns into a no-op.
     */
    fun playChapterTitle(title: String) {
        playChapter(queueIndexOf {
            (it.description.extras?.getSerializable("KEY_CHAPTER") as? ROBookChapter)?.chapterName == title
        })
    }

    /**
     * Returns -1 both for a missing queue and for no matching item.
     */
    private fun queueIndexOf(predicate: (MediaSessionCompat.QueueItem) -> Boolean): Int =
            mediaSession.queue.value?.indexOfFirst(predicate) ?: -1

    /**
     * Example: with 10 items, track 8 gives true and track 9 gives false. A null queue makes the
     * bound -1, so it is always false.
     */
    fun hasNext() = currentTrackNumber < (mediaSession.queue.value?.size ?: 0) - 1

    /** A book from the server (with an id, not a local file) is offered for the shelf on leaving. */
    fun isNeedAddToShelf() = getBookId().isNotEmpty() && !mCurrentBook.isLocalBook

    /**
     * Shows the wait indicator while an ad plays and hides it when the ad ends.
     */
    fun setAdPlaying(playing: Boolean) {
        _loading.postValue(playing)
    }

    /**
     * Clears the wait indicator once the queue has loaded.
     */
    fun onChildrenLoaded() {
        _loading.postValue(false)
    }

    /** Shown when the last chapter has been played. */
    fun buildErrorMessage(): String = app.getString(R.string.last_chapter, getBookName())

    /**
     * This is called when the ViewModel dies. At this point, we stop polling
     * for the player's position and remove the observers.
     */
    override fun onCleared() {
        // Calls clearObservers below; active ends up false afterwards.
        super.onCleared()

        clearObservers()
        active = false
    }

    /**
     * 清除所有的观察者对象
     */
    fun clearObservers() {
        // Public, so a screen can call it before the ViewModel is cleared. Nothing in this class
        // re-registers the forever observers or restarts polling afterwards.
        Logger2.e("clearObserveForever")
        mediaSession.playbackState.removeObserver(mediaControllerCallbackPlaybackState)
        mediaSession.metadata.removeObserver(mediaControllerCallbackMetadata)
        mediaSession.firstOrEndStatus.removeObserver(mediaSessionError)
        mediaSession.queue.removeObserver(mediaControllerCallbackQueueLoadedStateCode)
        mediaSession.adState.removeObserver(mediaControllerCallbackAdStateCode)
        mediaSession.clearPaymentEvent()
        // The chapter holder is shared through the connection, so getChapterHolder callers see it
        // emptied too.
        mediaSession.chapterHolder.clear()
        ActivityLauncher.setVoiceActive(false)
        // Setting this stops the next poll repost.
        active = false
    }

    fun clearPaymentEvent() {
        // Delegates directly to the connection, without touching the payEvent mediator.
        mediaSession.clearPaymentEvent()
    }

    fun showNotification() {
        // Delegates to the connection; the isNotifyShow state is not changed here.
        mediaSession.showNotify()
    }

    fun hideNotification() {
        mediaSession.hideNotify()
    }

    fun getBookId(): String {
        // Never null; an unknown id becomes an empty string, which isNeedAddToShelf treats as not
        // offerable.
        return mCurrentBook.bookId ?: ""
    }

    /** A book opened from a link carries only its id; its name then comes from the loaded details. */
    fun getBookName():String {
        // Example: a stored name "" with a loaded detail name "X" gives "X". With neither
        // available, the result is "".
        return mCurrentBook.bookName.takeUnless { it.isNullOrEmpty() } ?: _bookDetail.value?.bookName ?: ""
    }

    fun getChapterHolder(): ChapterLiveDataHolder {
        // The connection owns this holder; clearObservers clears it.
        return mediaSession.chapterHolder
    }

    fun hideNotifyState() {
        // Posted, so observers see the change on the next main-loop pass.
        this.mIsNotifyShow.postValue(false)
    }

    fun showNotifyState() {
        this.mIsNotifyShow.postValue(true)
    }

    /**
     * True only for playing or buffering. Paused passes the first check but then returns false.
     */
    fun isPlayingState(): Boolean {
        val result =
                mediaSession.playbackState.value?.let {
                    (it.state == PlaybackStateCompat.STATE_PLAYING ||
                            it.state == PlaybackStateCompat.STATE_BUFFERING ||
                            it.state == PlaybackStateCompat.STATE_PAUSED)
                } ?: false

        if (result) {
            val playbackState = mediaSession.playbackState.value
            if (playbackState != null) {
                return playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState.state == PlaybackStateCompat.STATE_BUFFERING
            }
        }
        return false
    }

    /**
     * 当前播放的元数据
     */
    data class NowPlayingItem(
            val id: String,
            val chapterName: String?,
            val duration: Long,
            val durationText: String
    ) {
        /**
         * Named companion, so callers use NowPlayingItem.format or NowPlayingItem.DurationFormatter.format.
         */
        companion object DurationFormatter {

            /**
             * Turns milliseconds into minutes and leftover seconds for the voices_duration_format
             * resource.
             */
            fun format(context: Context, duration: Long): String {
                // Rounds down to whole seconds, e.g. 125500 ms becomes 125 s, then 2 minutes and 5
                // seconds.
                val seconds = Math.floor(duration / 1000.0).toInt() // duration is in milliseconds
                val minutes = seconds / 60
                // A negative duration uses the default-time text. Minutes are not capped at 60:
                // 3725000 ms gives 62 minutes and 5 seconds.
                return if (duration < 0) {
                    context.getString(R.string.voices_default_time)
                } else context.getString(R.string.voices_duration_format).format(minutes, seconds - minutes * 60)

            }
        }
    }

    /**
     * Always builds a NowPlayingViewModel around the given Application and connection.
     */
    class Factory(private val app: Application,
                           private val mediaSessionConnection: MediaSessionConnection) : ViewModelProvider.NewInstanceFactory() {
        /**
         * The cast is unchecked: whatever modelClass is requested, a NowPlayingViewModel is
         * returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                NowPlayingViewModel(app, mediaSessionConnection) as T
    }
}
