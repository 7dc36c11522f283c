/*
 * Shows the playlist for one media id, which comes from the fragment arguments. All wiring happens
 * in onActivityCreated and only when that argument is present, so instances should come from
 * newInstance. The adapter callbacks play an item or start a chapter download. Helper listener and
 * observer classes get this fragment and reach its internal members. The requestPending,
 * dataLoaded and scrollToTopPending flags are set and cleared only through the small methods here,
 * so any logic that reads them goes through isRequestPending, isDataLoaded and
 * scrollToTopIfPending.
 */
package com.qd.smreader.voicebook.ui.fragment

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.handyreader.R
import com.qd.smreader.voicebook.common.TrackDownloadHelper
import com.qd.smreader.voicebook.support.PlayerInjector
import com.qd.smreader.voicebook.support.VoiceDividerDecoration
import com.qd.smreader.voicebook.ui.adapter.MediaItemAdapter
import com.qd.smreader.voicebook.ui.viewmodel.MediaItemViewModel
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel
import com.qd.smreader.zone.novelzone.ROBookChapter

class MediaItemFragment : Fragment() {

    private lateinit var mediaId: String
    internal lateinit var listAdapter: MediaItemAdapter // 播放列表
    internal lateinit var mediaItemViewModel: MediaItemViewModel
    /**
     * Set once by markDataLoaded and never reset in this class.
     */
    private var dataLoaded = false
    /**
     * Raised before each request that changes item state in the view model; only
     * clearRequestPending lowers it.
     */
    private var requestPending = false
    /**
     * One-shot flag: requestScrollToTop raises it and scrollToTopIfPending consumes it.
     */
    private var scrollToTopPending = false
    internal lateinit var nowPlayingViewModel: NowPlayingViewModel
    /**
     * Built when the fragment is constructed, but registered on the adapter only once the
     * RecyclerView is wired up.
     */
    private val adapterObserver = MediaItemAdapterObserver(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mediaitem_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup is skipped entirely if there is no activity or no MEDIA_ID argument, and the
        // lateinit fields then stay unset.
        activity?.also { activity ->
            arguments?.getString(MEDIA_ID)?.also { mediaId ->
                this.mediaId = mediaId
                // The click lambdas use nowPlayingViewModel, which is assigned just below; that
                // works because they run only on later clicks.
                listAdapter =
                        MediaItemAdapter(activity, { item -> // item clicked: play it and close the list
                            nowPlayingViewModel.playClickedItem(item)
                            nowPlayingViewModel.hideFragment(this)
                        }, { chapter -> // chapter click
                            markChapterDownloading(chapter.chapterId)
                            // The chapter is marked as downloading in the item model before its
                            // download starts.
                            downloadChapter(chapter)
                        })

                // Scoped to the activity, so every fragment of that activity that asks for it this
                // way gets the same instance.
                nowPlayingViewModel = ViewModelProviders.of(
                    activity,
                    PlayerInjector.createViewModelFactory(activity)
                )[NowPlayingViewModel::class.java]

                // Create a MediaItemViewModel for this.mediaId
                mediaItemViewModel = ViewModelProviders
                    .of(
                        this,
                        MediaItemViewModel.Factory(
                            mediaId,
                            PlayerInjector.createConnection(activity.applicationContext)
                        )
                    )[MediaItemViewModel::class.java]

                // Observing with this fragment as lifecycle owner means list updates arrive only
                // while the fragment is started, and the observer is removed when the fragment is
                // destroyed.
                mediaItemViewModel.mediaItems.observe(this, MediaItemListObserver(this))

                // The view from onCreateView already exists at this point. The list is set up only
                // when rv_list really is a RecyclerView.
                if (view!!.findViewById<View>(R.id.rv_list) is RecyclerView) {
                    view!!.findViewById<RecyclerView>(R.id.rv_list)!!.layoutManager =
                            LinearLayoutManager(view!!.findViewById<RecyclerView>(R.id.rv_list)!!.context)
                    view!!.findViewById<RecyclerView>(R.id.rv_list)!!.adapter =
                            listAdapter

                    view!!.findViewById<RecyclerView>(R.id.rv_list)!!.addItemDecoration(
                        VoiceDividerDecoration(activity)
                    )

                    // Disable the item animations.
                    view!!.findViewById<RecyclerView>(R.id.rv_list)!!.itemAnimator?.apply {
                        moveDuration = 0
                        changeDuration = 0
                        addDuration = 0
                        removeDuration = 0
                    }

                    // Registering the observer after the adapter is attached means the observer
                    // sees every data change that reaches the list.
                    listAdapter.registerAdapterDataObserver(adapterObserver)
                }
                view!!.findViewById<View>(R.id.hideButton)!!.setOnClickListener(MediaItemPlayClickListener(this))
                // Unselected means the default order; onHiddenChanged relies on this to know
                // whether it must restore the order.
                view!!.findViewById<TextView>(R.id.tv_sort)!!.isSelected = false
                view!!.findViewById<TextView>(R.id.tv_sort)!!.setOnClickListener(SortToggleClickListener(this))
            }
        }
    }

    /**
     * The pending flag is raised before the model call, so it is already set if the model reports
     * the change synchronously.
     */
    fun markBookDownloading(bookID: String) {
        requestPending = true
        mediaItemViewModel.markBookDownloading(bookID)
    }

    /**
     * Same order as markBookDownloading: the flag first, then the model update for the finished
     * chapter.
     */
    fun markChapterDownloaded(id: String) {
        requestPending = true
        mediaItemViewModel.markChapterDone(id)
    }

    internal val isRequestPending get() = requestPending

    internal fun clearRequestPending() {
        requestPending = false
    }

    internal val isDataLoaded get() = dataLoaded

    internal fun markDataLoaded() {
        dataLoaded = true
    }

    internal fun requestScrollToTop() {
        scrollToTopPending = true
    }

    /**
     * 滚到播放的章节
     */
    internal fun scrollListTo(position: Int) {
        view?.findViewById<RecyclerView>(R.id.rv_list)?.scrollToPosition(position)
    }

    /**
     * Scrolls the list back to the top once, if that was requested.
     */
    internal fun scrollToTopIfPending() {
        // Clearing the flag first keeps the scroll to a single time per request.
        if (scrollToTopPending) {
            scrollToTopPending = false
            view?.findViewById<RecyclerView>(R.id.rv_list)?.scrollToPosition(0)
        }
    }

    override fun onDestroy() {
        // Releases the view model's resources before the framework finishes destroying the
        // fragment.
        mediaItemViewModel.release()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // On show, the progress is refreshed and the list jumps to the current track number, used
        // directly as the adapter position. Any exception is only printed, so showing the panel
        // never crashes.
        if (!hidden) {
            try {
                mediaItemViewModel.updateProgress()
                scrollListTo(nowPlayingViewModel.getTrackNumber())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Restore the default sort order when hidden
            if (view?.findViewById<TextView>(R.id.tv_sort) != null && view!!.findViewById<TextView>(
                    R.id.tv_sort
                )!!.isSelected
            ) {
                // Reached only when tv_sort was selected; it resets the button and its label, then
                // reloads the items so the list is back in default order before it shows again.
                view!!.findViewById<TextView>(R.id.tv_sort)!!.isSelected = false
                view!!.findViewById<TextView>(R.id.tv_sort)!!.text =
                        getText(R.string.order)
                mediaItemViewModel.refreshItems()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The listener gets both this fragment and the chapter, so the result can be tied to the right
     * row.
     */
    private fun downloadChapter(chapter: ROBookChapter) {
        // A finished download marks the row done (state 2); a failure shows a toast.
        TrackDownloadHelper.downloadChapter(chapter, ChapterSelectListener(this, chapter))
    }

    /**
     * 传递选择的章节 到 被选章节
     */
    private fun markChapterDownloading(id: String) {
        // The flag is set before the row changes, as in the other mark methods.
        requestPending = true
        mediaItemViewModel.markChapterDownloading(id)
    }

    companion object {
        private const val MEDIA_ID = "MediaItemFragment.MEDIA_ID"

        /**
         * The only place MEDIA_ID is written; onActivityCreated reads it back.
         */
        fun newInstance(mediaId: String): MediaItemFragment {
            return MediaItemFragment().apply {
                arguments = Bundle().apply { putString(MEDIA_ID, mediaId) }
            }
        }
    }
}
