/*
 * When book details arrive, detaches the chapter loader's bookDetail source from the view model's
 * bookDetail mediator, even for null, so later emissions from it no longer reach the mediator;
 * non-null details are then posted.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.Observer
import com.qd.smreader.voicebook.model.BookDetailData
import com.qd.smreader.zone.ndaction.NdAction

/**
 * 书籍详情加载后移除旧数据源并发布结果。
 */
internal class EntityPlayObserver(
    private val viewModel: NowPlayingViewModel,
    private val entity: NdAction.Entity,
    private val userAction: Boolean
) :
    Observer<BookDetailData> {
    override fun onChanged(t: BookDetailData?) {
        viewModel.bookDetail.removeSource(viewModel.mChapterInfoLoader.bookDetail)
        if (t != null) {
            viewModel.bookDetail.postValue(t)
        }
    }
}
