/*
 * Posts each observed chapter's name to the view model's chapterTitle, or null when the chapter
 * itself is null.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import com.qd.smreader.zone.novelzone.ROBookChapter

internal class ChapterTitleObserver(private val viewModel: NowPlayingViewModel) :
    Observer<ROBookChapter> {
    override fun onChanged(t: ROBookChapter?) {
        viewModel.chapterTitle.postValue(t?.chapterName)
    }
}
