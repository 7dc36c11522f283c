package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import com.qd.smreader.zone.novelzone.ROBookChapter

internal class ChapterCoverObserver(private val viewModel: NowPlayingViewModel) :
    Observer<ROBookChapter> {
    /**
     * Posts the downloaded chapter's id, or null when the chapter is null.
     */
    override fun onChanged(t: ROBookChapter?) {
        viewModel.downloadedChapter.postValue(t?.chapterId)
    }
}
