package com.qd.smreader.voicebook.ui.activity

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
import android.widget.SeekBar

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
import com.qd.smreader.voicebook.data.PlayItem
import com.qd.smreader.voicebook.model.CoverInfo
import com.qd.smreader.voicebook.services.WindowShowService
import com.qd.smreader.voicebook.ui.adapter.BookPagerAdapter
import com.qd.smreader.voicebook.ui.fragment.ClockFragment
import com.qd.smreader.voicebook.ui.fragment.MediaItemFragment
import com.qd.smreader.voicebook.ui.fragment.ReportFragment
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel
import com.qd.smreader.voicebook.ui.viewmodel.UiMessage
import com.qd.smreader.voicebook.util.BlurPostProcessor
import com.qd.smreader.voicebook.util.Event
import com.qd.smreader.voicebook.util.FloatWindowPermission
import com.qd.smreader.voicebook.util.VoiceSceneViewModelFactory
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
                // NEW_TASK lets this start from a non-Activity context such as a service or the
                // application. With a null context, nothing is started.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtras(bundle)
                c.startActivity(intent)
            }
        }
    }

    private lateinit var pagerAdapter: BookPagerAdapter

    /**
     * 播放器相关切换逻辑处理
     */
    private lateinit var nowPlayViewModel: NowPlayingViewModel

    /**
     * 播放目录
     */
    private var mediaFragment: MediaItemFragment? = null

    /**
     * 意见反馈
     */
    private var reportFragment: ReportFragment? = null

    /**
     * 定时关闭
     */
    private var clockFragment: ClockFragment? = null
    private var sleepTimerOn: Boolean = false
    private var loadDisposable: Disposable? = null
    private var lastClickTime: Long = 0
    private var fromLastRead: Boolean = false

    private val sleepTimerObserver = Observer<Boolean> {
        // A null value from the LiveData counts as the timer being off.
        sleepTimerOn = it ?: false
    }

    private val bookCoverObserver = Observer<Event<UiMessage>> {
    }

    private val progressStateObserver = Observer<Event<UiMessage>> {
    }

    private val mediaIdObserver = Observer<String> {
        // Null or empty media ids are ignored, so mediaFragment keeps its previous value.
        if (!it.isNullOrEmpty()) {
            showMediaItem(it!!)
        }
    }

    private val durationObserver = Observer<Long> {
    }

    private val playStateObserver = Observer<Int> {
    }

    private val nowPlayingObserver = Observer<NowPlayingViewModel.NowPlayingMetadata> {
        it?.let { updateNowPlaying(it) }
    }

    private fun showResultError(message: ResultMessage?) {
        hideWaiting()
        // Only code -11 shows a message. The text depends on whether the network is connected.
        // Every other code only hides the waiting indicator.
        if (message != null && message.code == -11) {
            ProgressBar.show(if (NetworkState.isConnected())
                R.string.network_error
            else
                R.string.common_message_netConnectFail)
        }
    }

    private val positionObserver = Observer<Int> {
        // A null position resets the seek bar to 0.
        sb_ui_seekbar.progress = it ?: 0
    }

    private val loadingObserver = Observer<Boolean> {
    }

    private val playbackObserver = Observer<CoverInfo> {
        it?.let { showBookCover(it) }
    }

    private val indexObserver = Observer<Int> {
        // A null index selects the first page. Values other than 0 and 1 leave the indicator
        // unchanged.
        updateIndicator(it ?: 0)
    }

    private val speedObserver = Observer<Float> {
    }

    private val bookInfoObserver = Observer<CollectedBookBean> {
    }

    private val itemsObserver = Observer<PlayItem> {
    }

    private val titleObserver = Observer<String> {
        it?.let { showMediaFragment(it) }
    }

    private val chapterListObserver = Observer<List<ROBookChapter>> {
    }

    private val chapterTitleObserver = Observer<String> {
    }

    private val timerObserver = Observer<Int> {
    }

    private val collectedBookObserver = Observer<CollectedBookBean> {
        it?.let { loadCollectedBook(it) }
    }

    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_report -> showReportFragment()
            R.id.tv_clock -> showClockFragment()
        }
    }

    // Returns true only for Back, so Back cannot dismiss the float-permission dialog; it closes
    // only through its buttons.
    private val dialogKeyListener = DialogInterface.OnKeyListener { _, keyCode, _ ->
        keyCode == KeyEvent.KEYCODE_BACK
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_voice_book)

        // 屏幕宽高比小于16:9时设置底部面板的下边距
        val dm = resources.displayMetrics
        val rate = dm.heightPixels * 1.0 / dm.widthPixels
        // Height-to-width ratio compared against 16:9 (16 / 9 = 1.777...). A 1080x1920 screen
        // gives exactly 1.777..., so it keeps the default margin; 1080x1800 gives about 1.667, so
        // the bottom panel gets a 15dp bottom margin.
        if (rate < 1.7777777777777777) {
            (ll_bottom_panel.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin =
                    ActivityLauncher.dipToPx(15F)
        }

        disableFlingExit()

        //当前需要显示的viewPage
        val mainView = layoutInflater.inflate(R.layout.layout_voice_viewpage1, null)
        val catalog = layoutInflater.inflate(R.layout.layout_voice_viewpage2, null)

        val views = ArrayList<View>()
        views.add(mainView)
        views.add(catalog)

        pagerAdapter = BookPagerAdapter()
        pagerAdapter.setViews(views)
        vp_viewpage.adapter = pagerAdapter
        vp_viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(status: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })

        // If the extra is missing, or there are no extras at all, this defaults to false.
        fromLastRead = intent?.extras?.getBoolean("from_last_read") ?: false

        nowPlayViewModel = ViewModelProviders
                .of(this, VoiceSceneViewModelFactory
                        .getInstance(this))
                .get(NowPlayingViewModel::class.java)

        // 订阅view model各种变化
        nowPlayViewModel.getSleepTimerLiveData().observe(this, sleepTimerObserver)
        nowPlayViewModel.getBookCoverLiveData().observe(this, bookCoverObserver)
        nowPlayViewModel.getProgressCaptionLiveData().observe(this, progressStateObserver)
        nowPlayViewModel.getMediaItemLiveData().observe(this, mediaIdObserver)
        nowPlayViewModel.getDurationLiveData().observe(this, durationObserver)
        nowPlayViewModel.getPlayerStateLiveData().observe(this, playStateObserver)
        nowPlayViewModel.getNowPlayingItemLiveData().observe(this, nowPlayingObserver)
        nowPlayViewModel.getPositionLiveData().observe(this, positionObserver)
        nowPlayViewModel.getLoadingLiveData().observe(this, loadingObserver)
        nowPlayViewModel.getPlaybackLiveData().observe(this, playbackObserver)
        nowPlayViewModel.getIndexLiveData().observe(this, indexObserver)
        nowPlayViewModel.getPlaySpeedLiveData().observe(this, speedObserver)
        nowPlayViewModel.getBookInfoLiveData().observe(this, bookInfoObserver)
        nowPlayViewModel.getTitleItemsLiveData().observe(this, itemsObserver)
        nowPlayViewModel.getTitleLiveData().observe(this, titleObserver)
        nowPlayViewModel.getBookChapterLiveData().observe(this, chapterListObserver)
        nowPlayViewModel.getChapterTitleLiveData().observe(this, chapterTitleObserver)
        nowPlayViewModel.getTimerLiveData().observe(this, timerObserver)
        nowPlayViewModel.getCollectedBookLiveData().observe(this, collectedBookObserver)

        nowPlayViewModel.initData()

        // 默认值
        tv_clock_timing.text = ""
        tv_total_time.text = NowPlayingViewModel.NowPlayingMetadata.formatTime(application, 0L)

        // 绑定点击控制事件
        iv_back.setOnClickListener(clickListener)
        tv_add_shelf.setOnClickListener(clickListener)
        tv_play_speed.setOnClickListener(clickListener)
        tv_report.setOnClickListener(clickListener)
        tv_catalog.setOnClickListener(clickListener)
        iv_play.setOnClickListener(clickListener)
        fl_previous.setOnClickListener(clickListener)
        fl_next.setOnClickListener(clickListener)
        tv_clock.setOnClickListener(clickListener)
        tv_book_detail.setOnClickListener(clickListener)

        sb_ui_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Matches the pager's initial page 0 before any page-change callback fires.
        updateIndicator(0)

        // The dialog appears on every creation while the float-window permission is not granted.
        if (!FloatWindowPermission.isGranted(this)) {
            val builder = CustomDialog.Builder(this)
            builder.setTitle(R.string.float_permission_title)
                    .setMessage(R.string.float_permission_content)
                    .setPositiveButton(R.string.permission_go, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                    .setNegativeButton(R.string.permission_cancel, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
            builder.setOnKeyListener(dialogKeyListener)
            builder.show()
        }

        // 设置seekbar进度颜色
        TintUtil.setTint(this, sb_ui_seekbar, "progressTintColor", R.color.main_theme_color)
    }

    // Back-key order: first, any visible fragment among clock, report and media is hidden, and all
    // of them are checked, so several can close on one press. The key is consumed if something was
    // hidden or playback is still going. Otherwise, if the book is not on the shelf and the view
    // model asks for it, the add-to-shelf dialog is shown instead of leaving.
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
                if (handled || nowPlayViewModel.isNowPlaying())
                    return true
            }
        }

        // Reached for a back press when no fragment was visible and playback is not running, or
        // when the event is not ACTION_DOWN.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !BookShelfManager.getInstance().isInShelf(nowPlayViewModel.getCurrentBookId())
                && this.nowPlayViewModel.isNeedAddToShelf()) {
            showAddToShelfDialog()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // Called before super.onResume(), so the float window is already hidden by the time the
        // activity is visible again.
        nowPlayViewModel.hideFloatWindow()
        super.onResume()
    }

    override fun onStop() {
        // 跳转界面时显示悬浮窗
        if (nowPlayViewModel.shouldShowFloatWindow()) {
            nowPlayViewModel.showFloatWindow()
            startService(Intent(this, WindowShowService::class.java))
        } else
            nowPlayViewModel.hideFloatWindow()

        super.onStop()
    }

    override fun onDestroy() {
        // Released before super.onDestroy(), while the activity still exists.
        nowPlayViewModel.release()
        super.onDestroy()
    }

    // Assumes ll_indicator has at least two children, one per pager page; indexes 0 and 1 are the
    // only ones handled.
    private fun updateIndicator(index: Int) {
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

    private fun loadCollectedBook(bean: CollectedBookBean) {
        // 距上次操作不足1秒时不重复查询
        if (System.currentTimeMillis() - lastClickTime >= 1000L) {
            // Disposes the previous query so only one subscription is live at a time; its result
            // is then never delivered.
            loadDisposable?.dispose()
            val disposable = ShelfRepository.getInstance().queryCollectedBooks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        lastClickTime = System.currentTimeMillis()
                    }
            loadDisposable = disposable
            // Also registered with the activity so the subscription is released along with it,
            // even if no newer query replaces it.
            addDisposable(disposable)
        }
    }

    private fun showBookCover(info: CoverInfo) {
        val url = info.coverUrl
        // With no cover URL the blurred background keeps its previous image, but the adapter still
        // gets the info.
        if (url != null) {
            val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .setPostprocessor(BlurPostProcessor())
                            .build())
                    .build()
            iv_background_cover.controller = controller
        }
        pagerAdapter.setBookCover(info)
    }

    private fun updateNowPlaying(item: NowPlayingViewModel.NowPlayingMetadata) {
        tv_total_time.text = item.durationText
        // The seek bar max is the duration cut to Int. positionObserver feeds progress on the same
        // scale, so both must share one unit.
        sb_ui_seekbar.max = item.duration.toInt()
        pagerAdapter.setNowPlayItem(item)
    }

    private fun showMediaItem(mediaId: String) {
        // Each new media id replaces mediaFragment with a new instance; the old one is dropped
        // without being hidden here.
        val fragment = MediaItemFragment.newInstance(mediaId)
        if (!fragment.isHidden) {
            nowPlayViewModel.hideFragment(fragment)
        }
        mediaFragment = fragment
    }

    private fun showMediaFragment(tag: String) {
        nowPlayViewModel.showFragment(mediaFragment, tag)
    }

    private fun showReportFragment() {
        // The report and clock fragments are created once, on first use, and reused afterwards, so
        // any state they hold survives repeated opening.
        if (reportFragment == null) {
            reportFragment = ReportFragment.newInstance()
        }
        nowPlayViewModel.showFragment(reportFragment)
    }

    private fun showClockFragment() {
        if (clockFragment == null) {
            clockFragment = ClockFragment.newInstance()
        }
        nowPlayViewModel.showFragment(clockFragment)
    }

    private fun showAddToShelfDialog() {
        val builder = CustomDialog.Builder(this)
        builder.setTitle(R.string.title_listen_dialog)
        val view = com.qd.smreader.common.view.TextView(this)
        view.setTextColor(resources.getColor(R.color.common_black))
        view.textSize = 13F
        view.gravity = Gravity.CENTER
        val vertical = DensityUtil.dpToPx(20F)
        val horizontal = DensityUtil.dpToPx(10F)
        view.setPadding(horizontal, vertical, horizontal, vertical)
        view.setText(R.string.add_book_shelf_tip)
        builder.setView(view)
        // Both buttons close the screen. The choice itself is not acted on here.
        builder.setPositiveButton(R.string.common_btn_confirm, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })
        builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })
        builder.show()
    }

    inner class IndexClickListener(private val position: Int) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            nowPlayViewModel.playChapter(position)
        }

    }

    inner class ResultMessageClickListener(private val message: ResultMessage?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
            showResultError(message)
        }

    }

    inner class ChapterLoadCallback(private val bookId: Int, private val bookBean: CollectedBookBean) : CollectedBookManager.Callback {

        private var pageToShow: Int = 0

        constructor(bookId: Int, bookBean: CollectedBookBean, pageToShow: Int) : this(bookId, bookBean) {
            this.pageToShow = pageToShow
        }

        override fun onChapterLoaded(collectedBookChapterBean: ROBookChapter?) {
            // A pageToShow of 0 means no chapter jump. The two-argument constructor leaves it at
            // 0, so only the three-argument form can trigger playChapter.
            if (pageToShow != 0)
                nowPlayViewModel.playChapter(pageToShow)
        }

        override fun onLoadFinished() {
            hideWaiting()
        }

        override fun createRequest(): ChapterRequest? {
            return ChapterRequest(bookId, bookBean.bookId)
        }

        override fun onCancel() {
            // Cancelling removes this book's entry from CollectedBookManager under the same bookId
            // used for the request.
            CollectedBookManager.getInstance().remove(bookId)
        }

        override fun registerListener() {
            ChapterLoader.getInstance()
                    .setListener(nowPlayViewModel.getChapterLoadListener())
        }

    }

}
