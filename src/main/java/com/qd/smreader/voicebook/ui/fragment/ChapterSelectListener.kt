package com.qd.smreader.voicebook.ui.fragment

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
        mediaItemFragment.selectChapter(chapter.chapterId)
    }

    /**
     * Failure is ignored, so nothing is shown or retried.
     */
    override fun onFailure() {}
}
