/*
 * Relays batch-download listener callbacks into LiveData. The current chapter, the loaded chapter
 * list and each downloaded chapter are posted to their own MutableLiveData, and Rx disposables
 * handed in are gathered so clear() can dispose them together.
 */
package com.qd.smreader.voicebook.common

import android.arch.lifecycle.MutableLiveData
import com.qd.smreader.newreader.model.chapterbuy.BatchDownloadListener
import com.qd.smreader.zone.novelzone.ROBookChapter
import com.qd.smreaderlib.util.Logger2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ChapterLiveDataHolder : BatchDownloadListener {
    val currentChapter = MutableLiveData<ROBookChapter>()
    val chapterList = MutableLiveData<List<ROBookChapter>>()
    val downloadedChapter = MutableLiveData<ROBookChapter>()

    private val disposables = CompositeDisposable()

    override fun onCurrentChapterChanged(success: Boolean, chapter: ROBookChapter?) {

        // Posts whatever arrives, including null, whatever the value of success.
        currentChapter.postValue(chapter)
    }

    override fun onChapterDownloaded(chapter: ROBookChapter?, index: Int, total: Int, size: Long) {
        chapter?.let {
            downloadedChapter.postValue(chapter)
        }
    }

    override fun onChapterListLoaded(chapters: List<ROBookChapter>?) {
        chapters?.let {
            chapterList.postValue(chapters)
        }
    }

    override fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    fun clear() {
        Logger2.e(" === BatchDownloadListener.clear() === ")
        // CompositeDisposable.clear disposes every added item but keeps the container open, so
        // later addDisposable calls still register.
        if(disposables.size()>0) {
            Logger2.e(" === BatchDownloadListener.clear() 2222 === ")
            disposables.clear()
        }
    }

}
