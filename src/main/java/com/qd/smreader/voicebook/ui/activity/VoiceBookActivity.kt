/*
 * Runs the full-screen audiobook player: a two-page ViewPager (player page and detail page) with a
 * dot indicator, a blurred cover background, a seek bar and playback controls. A
 * NowPlayingViewModel from PlayerInjector owns the player state, and onCreate subscribes one
 * observer object per LiveData, each given this activity, to push changes into the views and
 * fragments. Clicks and dialog buttons go back to the view model as commands. Back presses first
 * hide any visible catalog, report or clock fragment, are swallowed while audio plays, and may
 * offer to add the book to the shelf. onStop starts WindowShowService and shows the notification
 * when overlay permission is granted and audio is playing.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import com.app.handyreader.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.qd.smreader.BaseActivity
import com.qd.smreader.base.util.DensityUtil
import com.qd.smreader.bookshelf.newbookshelf.BookShelfManager
import com.qd.smreader.common.ProgressBar
import com.qd.smreader.common.ResultMessage
import com.qd.smreader.common.widget.dialog.CustomDialog
import com.qd.smreader.download.NetworkState
import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.newreader.model.purchase.CollectedBookManager
import com.qd.smreader.newreader.model.collect.chapter.ChapterLoader
import com.qd.smreader.newreader.model.collect.chapter.request.ChapterRequest
import com.qd.smreader.newreader.model.shelf.ShelfRepository
import com.qd.smreader.util.ActivityLauncher
import com.qd.smreader.util.TintUtil
import com.qd.smreader.voicebook.model.BookDetailData
import com.qd.smreader.voicebook.services.WindowShowService
import com.qd.smreader.voicebook.support.FloatWindowChecker
import com.qd.smreader.voicebook.support.PlayerInjector
import com.qd.smreader.voicebook.ui.adapter.BookPagerAdapter
import com.qd.smreader.voicebook.ui.fragment.ClockFragment
import com.qd.smreader.voicebook.ui.fragment.MediaItemFragment
import com.qd.smreader.voicebook.ui.fragment.ReportFragment
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel
import com.qd.smreader.voicebook.util.BlurPostProcessor
import com.qd.smreader.zone.novelzone.ROBookChapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_voice_book.*

class VoiceBookActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context?, bundle: Bundle) {
            context?.let { c ->
                val intent = Intent(c, VoiceBookActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtras(bundle)
                c.startActivity(intent)
            }
        }
    }

    // Assigned in onCreate; updateBookCover and updateNowPlaying use it, so calling them before
    // onCreate throws UninitializedPropertyAccessException.
    lateinit var pagerAdapter: BookPagerAdapter

    /**
     * 播放器相关切换逻辑处理
     */
    lateinit var nowPlayViewModel: NowPlayingViewModel

    /**
     * 播放目录
     */
    var mediaFragment: MediaItemFragment? = null

    /**
     * 意见反馈
     */
    private var reportFragment: ReportFragment? = null

    /**
     * 定时关闭
     */
    private var clockFragment: ClockFragment? = null

    /** True while the user drags the seek bar; playback updates leave the bar and time alone. */
    var isSeeking: Boolean = false
    // Holds the latest collected-books query so a newer loadCollectedBook call can dispose the
    // earlier one before subscribing again.
    private var loadDisposable: Disposable? = null
    // loadCollectedBook compares this against the current time; at its initial 0 the gap is the
    // whole epoch time, so the first call always passes the one-second check.
    var lastClickTime: Long = 0
    var fromLastRead: Boolean = false

    // Always hides the waiting indicator, but shows a toast only when the message exists and its
    // code is -11. The toast text depends on NetworkState: network_error if connected,
    // common_message_netConnectFail otherwise. A null message only hides the indicator.
    internal fun showResultError(message: ResultMessage?) {
        hideWaiting()
        if (message != null && message.code == -11) {
            ProgressBar.show(if (NetworkState.isConnected())
                R.string.network_error
            else
                R.string.common_message_netConnectFail)
        }
    }

    /** The helpers read their value as Any and cast it themselves. */
    @Suppress("UNCHECKED_CAST")
    private fun LiveData<*>.observeAny(observer: Observer<Any>) =
            (this as LiveData<Any>).observe(this@VoiceBookActivity, observer)

    // Returns true for the back key, consuming it so back cannot dismiss the permission dialog;
    // other keys return false and get default handling.
    val dialogKeyListener = DialogInterface.OnKeyListener { _, keyCode, _ ->
        keyCode == KeyEvent.KEYCODE_BACK
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_voice_book)

        // 屏幕宽高比小于16:9时设置底部面板的下边距
        val dm = resources.displayMetrics
        // Height over width, e.g. 1920/1080 = 1.777…, which is not below 16:9, so no margin;
        // 1280/800 = 1.6 gets a 15dp bottom margin.
        val rate = dm.heightPixels * 1.0 / dm.widthPixels
        if (rate < 1.7777777777777777) {
            (ll_bottom_panel.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin =
                    ActivityLauncher.dipToPx(15F)
        }

        disableFlingExit()

        //当前需要显示的viewPage
        val mainView = layoutInflater.inflate(R.layout.layout_voice_viewpage1, null)
        val detailView = layoutInflater.inflate(R.layout.layout_voice_viewpage2, null)

        // The list order fixes page indices: 0 is the player page, 1 the detail page, matching the
        // two cases in updateIndicator.
        val views = ArrayList<View>()
        views.add(mainView)
        views.add(detailView)

        pagerAdapter = BookPagerAdapter()
        pagerAdapter.setViewList(views)
        vp_viewpage.adapter = pagerAdapter
        vp_viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(status: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the indicator dots in step with swipes; onCreate calls updateIndicator(0)
                // separately for the initial state.
                updateIndicator(position)
            }
        })

        // Defaults to false when the intent has no extras or no "from_last_read" key.
        fromLastRead = intent?.extras?.getBoolean("from_last_read") ?: false

        // Scoped to this activity through ViewModelProviders, so the same view model instance
        // survives configuration changes.
        nowPlayViewModel = ViewModelProviders
                .of(this, PlayerInjector.createViewModelFactory(this))
                .get(NowPlayingViewModel::class.java)

        // 订阅view model各种变化; fragments are shown and hidden through the view model.
        nowPlayViewModel.fragmentEvent.observeAny(ShowFragmentObserver(this))
        nowPlayViewModel.backStackEvent.observeAny(HideFragmentObserver(this))
        nowPlayViewModel.rootId.observe(this, PlayStartObserver(this))
        nowPlayViewModel.nowPlaying.observeAny(NowPlayingObserver(this))
        nowPlayViewModel.position.observeAny(SeekBarProgressObserver(this))
        // The same position LiveData feeds two observers: the seek bar observer built for this
        // activity and IntValueObserver, which is used as a shared object rather than built per
        // activity.
        nowPlayViewModel.position.observeAny(IntValueObserver)
        nowPlayViewModel.playbackPositionMs.observeAny(CurrentTimeObserver(this))
        nowPlayViewModel.playIcon.observeAny(IconObserver(this))
        nowPlayViewModel.isPlaying.observe(this, ProgressObserver(this))
        nowPlayViewModel.speed.observeAny(SpeedTextObserver(this))
        nowPlayViewModel.countdown.observeAny(ClockTimingObserver(this))
        nowPlayViewModel.loading.observeAny(WaitingObserver(this))
        nowPlayViewModel.bookDetail.observeAny(ActivityStateObserver(this))
        nowPlayViewModel.playlist.observeAny(MediaListObserver(this))
        nowPlayViewModel.downloadedChapter.observeAny(MediaItemTitleObserver(this))
        nowPlayViewModel.chapterTitle.observeAny(CatalogObserver(this))
        nowPlayViewModel.book.observeAny(CollectedBookObserver(this))
        nowPlayViewModel.publishedBook.observeAny(BookBeanObserver(this))
        nowPlayViewModel.payEvent.observe(this, VoiceBookStateObserver(this))
        // toastResId and errorMessage skip null values; each non-null emission shows one toast.
        nowPlayViewModel.toastResId.observe(this, Observer { it?.let { id -> ProgressBar.show(id) } })
        nowPlayViewModel.errorMessage.observe(this, Observer { it?.let { msg -> ProgressBar.show(msg) } })

        ActivityLauncher.setVoiceActive(true)

        // 默认值
        tv_clock_timing.text = ""
        // Shows a formatted zero duration until updateNowPlaying replaces it with the item's
        // durationText.
        tv_total_time.text = NowPlayingViewModel.NowPlayingItem.format(application, 0L)

        // 绑定点击控制事件
        val controlClickListener = ControlClickListener(this)
        for (id in intArrayOf(R.id.tv_back, R.id.tv_add, R.id.tv_download, R.id.tv_catalog, R.id.tv_prev,
                R.id.tv_next, R.id.iv_play_media, R.id.fl_speed, R.id.iv_report, R.id.fl_timer)) {
            // One ControlClickListener instance serves all ten controls; the !! throws
            // NullPointerException if the layout lacks any of these ids.
            findViewById<View>(id)!!.setOnClickListener(controlClickListener)
        }
        // 书籍详情: the recommendation page for the current book
        tv_book_detail.setOnClickListener { nowPlayViewModel.publishBook() }

        sb_ui_seekbar.setOnSeekBarChangeListener(SeekBarListener(this))

        // Selects the first dot explicitly, since onPageSelected does not fire for the initial
        // page.
        updateIndicator(0)

        // Asked on every onCreate while overlay permission is missing; the positive button goes
        // through ConfirmClickListener and the dialog ignores back through dialogKeyListener.
        if (!FloatWindowChecker.isGranted(this)) {
            val builder = CustomDialog.Builder(this)
            builder.setTitle(R.string.float_permission_title)
                    .setMessage(R.string.float_permission_content)
                    .setPositiveButton(R.string.permission_go, ConfirmClickListener(this))
                    .setNegativeButton(R.string.permission_cancel, DismissClickListener)
            builder.setOnKeyListener(dialogKeyListener)
            builder.show()
        }

        // 设置seekbar进度颜色
        TintUtil.setTint(this, sb_ui_seekbar, "progressTintColor", R.color.main_theme_color)
    }

    // The ACTION_DOWN branch checks the clock, report and media fragments separately, so one press
    // hides every visible one. The press is consumed if anything was hidden or playback is
    // running, which keeps the screen open while audio plays. Otherwise, a book missing from the
    // shelf that the view model marks as needing adding opens the shelf dialog instead of the
    // default back handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                var handled = false

                clockFragment?.let {
                    if (!it.isHidden) {
                        nowPlayViewModel.hideFragment(it)
                        handled = true
                    }
                }

                reportFragment?.let {
                    if (!it.isHidden) {
                        nowPlayViewModel.hideFragment(it)
                        handled = true
                    }
                }

                mediaFragment?.let {
                    if (!it.isHidden) {
                        nowPlayViewModel.hideFragment(it)
                        handled = true
                    }
                }

                // Fragment显示、播放仍然捕获
                if (handled || nowPlayViewModel.isPlayingState())
                    return true
            }
        }

        // Reached only when no fragment was hidden and nothing is playing; both shelf conditions
        // must hold for the dialog to appear.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !BookShelfManager.getInstance().isInShelf(nowPlayViewModel.getBookId())
                && this.nowPlayViewModel.isNeedAddToShelf()) {
            showAddToShelfDialog()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // Runs before super.onResume, so any playback notification is removed each time the screen
        // returns to the foreground.
        nowPlayViewModel.hideNotification()
        super.onResume()
    }

    // If either condition fails, the notification is hidden instead, so a stopped screen never
    // leaves it showing without playback.
    override fun onStop() {
        // 跳转界面时显示悬浮窗
        // Only with the overlay permission and while something plays.
        if (FloatWindowChecker.isGranted(this) && nowPlayViewModel.isPlayingState()) {
            nowPlayViewModel.showNotification()
            startService(Intent(this, WindowShowService::class.java))
        } else
            nowPlayViewModel.hideNotification()

        super.onStop()
    }

    override fun onDestroy() {
        nowPlayViewModel.clearObservers()
        super.onDestroy()
    }

    private fun updateIndicator(index: Int) {
        // Only indices 0 and 1 change the dots; any other value leaves them as they are.
        // ll_indicator must have at least two children.
        when (index) {
            0 -> {
                ll_indicator.getChildAt(0).isSelected = true
                ll_indicator.getChildAt(1).isSelected = false
            }
            1 -> {
                ll_indicator.getChildAt(0).isSelected = false
                ll_indicator.getChildAt(1).isSelected = true
            }
        }
    }

    // Throttles the shelf query: with lastClickTime 5000 and now 5600 the 600 ms gap is under
    // 1000, so nothing happens. Otherwise the previous query is disposed, the new one runs on the
    // io scheduler and delivers on the main thread to RecommendConsumer with this bean. The new
    // disposable is also passed to addDisposable.
    internal fun loadCollectedBook(bean: CollectedBookBean) {
        // 距上次操作不足1秒时不重复查询
        if (System.currentTimeMillis() - lastClickTime >= 1000L) {
            loadDisposable?.dispose()
            val disposable = ShelfRepository.getInstance().queryCollectedBooks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RecommendConsumer(this, bean))
            loadDisposable = disposable
            addDisposable(disposable)
        }
    }

    // A null cover URL leaves the background image unchanged, but the book data is still bound to
    // the pager pages.
    internal fun updateBookCover(info: BookDetailData) {
        val url = info.bookCover
        if (url != null) {
            val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .setPostprocessor(BlurPostProcessor())
                            .build())
                    .build()
            // The BlurPostProcessor is applied inside the Fresco request, so the blurred bitmap is
            // what gets displayed as the background.
            iv_background_cover.controller = controller
        }
        pagerAdapter.bindBookData(info)
    }

    internal fun updateNowPlaying(item: NowPlayingViewModel.NowPlayingItem) {
        tv_total_time.text = item.durationText
        // The seek bar max is the duration in ms cut to Int. SeekBarProgressObserver feeds progress
        // on the same scale, so both must share one unit.
        sb_ui_seekbar.max = item.duration.toInt()
        // Pushes the chapter title into the pager pages.
        pagerAdapter.bindChapterTitle(item)
    }

    internal fun showMediaItem(mediaId: String) {
        // Each new media id replaces mediaFragment with a new instance, added to the container
        // hidden, so that showMediaFragment only has to show it.
        val fragment = MediaItemFragment.newInstance(mediaId)
        nowPlayViewModel.showFragment(fragment, mediaId)
        nowPlayViewModel.hideFragment(fragment)
        mediaFragment = fragment
    }

    // Passes whatever fragment showMediaItem last created, which is null before its first call,
    // under the given tag.
    internal fun showMediaFragment(tag: String) {
        nowPlayViewModel.showFragment(mediaFragment, tag)
    }

    internal fun showReportFragment() {
        // Created once and reused, so later shows bring back the same instance and its state.
        if (reportFragment == null) {
            reportFragment = ReportFragment.newInstance()
        }
        nowPlayViewModel.showFragment(reportFragment)
    }

    internal fun showClockFragment() {
        if (clockFragment == null) {
            clockFragment = ClockFragment.newInstance()
        }
        nowPlayViewModel.showFragment(clockFragment)
    }

    internal fun showAddToShelfDialog() {
        val builder = CustomDialog.Builder(this)
        builder.setTitle(R.string.title_listen_dialog)
        // A custom 13sp centred black message view with 10dp horizontal and 20dp vertical padding
        // replaces the plain dialog message.
        val view = com.qd.smreader.common.view.TextView(this)
        view.setTextColor(resources.getColor(R.color.common_black))
        view.textSize = 13F
        view.gravity = Gravity.CENTER
        val vertical = DensityUtil.dpToPx(20F)
        val horizontal = DensityUtil.dpToPx(10F)
        view.setPadding(horizontal, vertical, horizontal, vertical)
        view.setText(R.string.add_book_shelf_tip)
        builder.setView(view)
        // Both buttons close the screen; confirm adds the book to the shelf first.
        builder.setPositiveButton(R.string.common_btn_confirm, AddToShelfClickListener(this))
        builder.setNegativeButton(R.string.cancel, CancelAddToShelfListener(this))
        // BackKeyListener handles back on this dialog; onDialogBack is the matching exit path.
        builder.setOnKeyListener(BackKeyListener(this))
        builder.show()
    }

    /** Back on the add-to-shelf dialog leaves the screen without adding the book. */
    internal fun onDialogBack() {
        finish()
    }

    // Dismisses the dialog first, then asks the view model to play the chapter at the captured
    // position.
    inner class IndexClickListener(private val position: Int) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            nowPlayViewModel.playChapter(position)
        }

    }

    // Forwards the captured payment step to the view model after closing the dialog.
    inner class PayClickListener(private val step: Int) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            nowPlayViewModel.confirmPayment(step)
        }
    }

    // Uses cancel rather than dismiss, so any cancel listener on the dialog also runs before the
    // error toast logic.
    inner class ResultMessageClickListener(private val message: ResultMessage?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
            showResultError(message)
        }

    }

    // Connects CollectedBookManager's chapter loading to the player: the same index is used to
    // build the request and to remove the entry on cancel.
    inner class ChapterLoadCallback(private val index: Int, private val bookBean: CollectedBookBean) : CollectedBookManager.Callback {

        private var indexToPlay: Int = 0

        constructor(index: Int, bookBean: CollectedBookBean, indexToPlay: Int) : this(index, bookBean) {
            this.indexToPlay = indexToPlay
        }

        override fun onChapterLoaded(chapter: ROBookChapter?) {
            // An indexToPlay of 0 means no chapter jump. The two-argument constructor leaves it at
            // 0, so only the three-argument form can trigger playChapter.
            if (indexToPlay != 0)
                nowPlayViewModel.playChapter(indexToPlay)
        }

        /**
         * Hides the waiting indicator after loading ends, whether or not a chapter jump happened
         * in onChapterLoaded.
         */
        override fun onLoadFinished() {
            hideWaiting()
        }

        override fun createRequest(): ChapterRequest? {
            // Each request carries the callback's index and the bean's bookId, so one callback
            // always asks for the same book entry.
            return ChapterRequest(index, bookBean.bookId)
        }

        override fun onCancel() {
            // Cancelling removes this book's entry from CollectedBookManager under the same index
            // used for the request.
            CollectedBookManager.getInstance().remove(index)
        }

        /**
         * Hands ChapterLoader the view model's chapter holder as its listener, so loaded chapter
         * data goes to the view model and not to this activity.
         */
        override fun registerListener() {
            ChapterLoader.getInstance()
                    .setListener(nowPlayViewModel.getChapterHolder())
        }

    }

}
