package com.qd.smreader.voicebook.ui.activity

import android.view.View
import com.app.handyreader.R
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager

internal class ControlClickListener(private val activity: VoiceBookActivity)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaves directly when the book is already on the shelf or has no next item; otherwise
            // offers to add it to the shelf first. Playback goes on in the service.
            R.id.tv_back ->
                if (BookshelfManager.getInstance().isOnShelf(activity.nowPlayViewModel.getBookId())
                        || (! activity.nowPlayViewModel.hasNext())) {
                    activity.finish()
                } else {
                    activity.showAddToShelfDialog()
                }
            R.id.tv_add -> activity.nowPlayViewModel.addToShelf()
            R.id.tv_download -> activity.nowPlayViewModel.download()
            R.id.tv_catalog -> {
                // Opens the catalog once the player is connected (the catalog is the browser root).
                activity.nowPlayViewModel.rootId.value?.let { activity.showMediaFragment(it) }
            }
            R.id.tv_prev -> activity.nowPlayViewModel.skipPrevious()
            R.id.tv_next -> activity.nowPlayViewModel.skipNext()
            R.id.iv_play_media ->
                activity.nowPlayViewModel.nowPlaying.value?.let {
                    activity.nowPlayViewModel.togglePlayback(it.id)
                }
            R.id.fl_speed -> activity.nowPlayViewModel.cyclePlaybackSpeed()
            R.id.iv_report -> activity.showReportFragment()
            R.id.fl_timer -> activity.showClockFragment()
        }
    }

}
