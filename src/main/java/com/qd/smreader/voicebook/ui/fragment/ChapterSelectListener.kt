package com.qd.smreader.voicebook.ui.fragment

import android.widget.Toast
import com.app.handyreader.R
import com.qd.smreader.voicebook.common.TrackDownloadHelper
import com.qd.smreader.zone.novelzone.ROBookChapter

/** Hands the chapter id to the fragment when the callback reports success. */
class ChapterSelectListener(
    private val mediaItemFragment: MediaItemFragment,
    private val chapter: ROBookChapter
) : TrackDownloadHelper.DownloadCallback {

    /**
     * Only success selects the chapter; a failed callback leaves the current selection unchanged.
     */
    override fun onSuccess() {
        mediaItemFragment.markChapterDownloaded(chapter.chapterId)
    }

    /**
     * Failure may be reported off the main thread, so the toast is posted to the UI thread;
     * nothing is shown if the activity is gone. Nothing is retried.
     */
    override fun onFailure() {
        val activity = mediaItemFragment.activity ?: return
        activity.runOnUiThread {
            Toast.makeText(activity, R.string.play_voice_error, Toast.LENGTH_SHORT).show()
        }
    }
}
