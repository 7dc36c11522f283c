/*
 * Pager adapter over a caller-supplied list of ready-made views, used as a two-page book panel:
 * page one shows the chapter title, book name and cover, and page two shows the name, anchor and
 * description. The bind methods write into the views only when the list holds exactly two pages.
 * setRotating spins the listen icon and the cover together with two endless animators that are
 * created on the first call and resumed from the time saved at the last pause. instantiateItem and
 * destroyItem add and remove these stored views rather than inflating new ones.
 */
package com.qd.smreader.voicebook.ui.adapter

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.handyreader.R
import com.facebook.drawee.view.SimpleDraweeView
import com.qd.smreader.common.view.TextView
import com.qd.smreader.voicebook.model.BookDetailData
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel

class BookPagerAdapter : PagerAdapter() {
    /**
     * The pager adds and removes these same instances; nothing is ever inflated here.
     */
    private val views = ArrayList<View>()

    private var iconAnimator: ObjectAnimator? = null
    private var coverAnimator: ObjectAnimator? = null

    /**
     * Icon animator time saved at the last pause; it is applied to both animators so they resume
     * at the same angle.
     */
    private var pausedPlayTime: Long = 0L

    fun setViewList(viewList: List<View>) {
        // notifyDataSetChanged is not called here, so a pager that is already showing pages does
        // not refresh by itself.
        views.clear()
        views.addAll(viewList)
    }

    fun bindChapterTitle(item: NowPlayingViewModel.NowPlayingItem) {
        // This does nothing unless exactly two pages were set.
        if (views.size == 2) {
            val pageView = views[0]
            pageView.findViewById<TextView>(R.id.tv_page1_chaptername)!!.let {
                it.isSelected = true
                it.text = item.chapterName
            }
        }
    }

    fun bindBookData(bookData: BookDetailData) {
        if (views.size == 2) {
            // A book name X is shown as 《X》 on both pages.
            val bookName = "《${bookData.bookName}》"
            val anchorName = "作者：${bookData.anchor}"
            val bookDesc = bookData.desc
            views[0].findViewById<TextView>(R.id.tv_page1_bookname)!!.let {
                it.text = bookName
            }
            views[0].findViewById<SimpleDraweeView>(R.id.sdv_page1_bookcover)!!.let {
                // A null cover leaves the previously loaded image in place.
                bookData.bookCover?.apply {
                    it.setImageURI(this)
                }
            }

            views[1].findViewById<TextView>(R.id.tv_page2_bookname)!!.let {
                it.text = bookName
            }
            views[1].findViewById<TextView>(R.id.tv_page2_anchor)!!.let {
                it.text = anchorName
            }
            views[1].findViewById<TextView>(R.id.tv_page2_desc)!!.let {
                it.text = bookDesc
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun setRotating(rotating: Boolean) {
        // Unlike the bind methods, this skips the size check, so at least one page must be set
        // first, and !! throws if the page lacks these ids.
        val iconView = views[0].findViewById<ImageView>(R.id.iv_voice_listen)!!
        val coverView = views[0].findViewById<SimpleDraweeView>(R.id.sdv_page1_bookcover)!!

        // Both animators are built together: one turn of 0 to 360 degrees every 30000 ms,
        // repeating forever, and a null interpolator makes the rotation linear.
        if (iconAnimator == null || coverAnimator == null) {
            iconAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f).apply {
                duration = 30000L
                repeatCount = ObjectAnimator.INFINITE
                interpolator = null
            }

            coverAnimator = ObjectAnimator.ofFloat(coverView, "rotation", 0f, 360f).apply {
                duration = 30000L
                repeatCount = ObjectAnimator.INFINITE
                interpolator = null
            }
        }

        if (rotating) {
            // Both animators start only when the icon animator is stopped, so an extra true does
            // not restart them. The saved time is applied first; for example, a pause at 7500 ms
            // resumes at 90 degrees.
            if (iconAnimator?.isRunning == false) {
                iconAnimator?.currentPlayTime = pausedPlayTime
                coverAnimator?.currentPlayTime = pausedPlayTime
                iconAnimator?.start()
                coverAnimator?.start()
            }
        } else {
            // Only the icon's time is read, because the two animators are started and cancelled
            // together.
            pausedPlayTime = iconAnimator?.currentPlayTime ?: 0L

            // Cancel leaves each view at its current angle instead of jumping to the end value.
            iconAnimator?.cancel()
            coverAnimator?.cancel()
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by the view itself, which is what instantiateItem returns.
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The same instance is re-added each time, so it must not still be attached to another
        // parent.
        container.addView(views[position])
        return views[position]
    }
}
