/*
 * When a collected book arrives, reloads the book in the view model and re-selects the current
 * item by its id. It then adds the book at the current track number. The value that the add emits
 * is handled on the main thread.
 */
package com.qd.smreader.voicebook.ui.activity

import android.arch.lifecycle.Observer
import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.newreader.model.purchase.CollectedBookManager
import io.reactivex.android.schedulers.AndroidSchedulers

internal class CollectedBookObserver(private val activity: VoiceBookActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val bookBean = t as CollectedBookBean?
        bookBean?.let {
            activity.nowPlayViewModel.reloadBook()
            val item = activity.nowPlayViewModel.nowPlaying.value
            item?.let { i -> activity.nowPlayViewModel.setMediaId(i.id) }
            val index = activity.nowPlayViewModel.getTrackNumber()
            // DialogShowConsumer casts the emitted value to CustomDialog and shows it. The
            // callback receives the same index and book.
            CollectedBookManager.getInstance()
                    .add(index, activity, activity.ChapterLoadCallback(index, it))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(DialogShowConsumer)
        }
    }
}
