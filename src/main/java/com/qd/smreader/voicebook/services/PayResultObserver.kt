/*
 * Handles payment results. Steps 4800 and 5500 count as a completed purchase and restart the
 * preview chapter; any other step pauses playback and sends the details to controllers as a pay
 * session event. A null result is ignored.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import android.os.Bundle

import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager
import com.qd.smreader.voicebook.chapter.ChapterInfoLoader
import com.qd.smreader.voicebook.model.PaymentData
import com.qd.smreaderlib.util.Logger2

/** Pay end
 * result 4800,5500: success
  */
class PayResultObserver(private val service: MusicService): Observer<PaymentData?> {

	override fun onChanged(t: PaymentData?) {
		t?.let {pm->
			when(pm.step) {
				// With no preview chapter, success does nothing. Otherwise the chapter becomes
				// current, the old player is released, metadata is refreshed and the chapter is
				// reloaded.
				4800, 5500 -> {
					Logger2.e("TOKEN_PURCHASED")
					getPreviewChapter(service)?.let {chapter ->
						setCurrentChapter(service, chapter)
						releasePlayer(service)
						// Gives -1 if the chapter is not in the playlist, and that value becomes
						// the track number.
						val startCount = getPlaylist(service).indexOf(chapter)
						getMediaSessionManager(service).updateMetadata(chapter, startCount)
						getChapterInfoLoader(service).loadChapterItem(chapter)
						//不在书架时加入书架
						if (!BookshelfManager.getInstance().containsBook(chapter.bookId)) {
							ChapterInfoLoader.addToBookshelf(chapter.bookId, chapter.bookName)
						}
					}

				}
				
				else -> {
					service.pauseWithFocus()
					val bundle = Bundle()
					bundle.putInt("KEY_BUNDLE_PAY_STEP", pm.step)
					bundle.putParcelable("KEY_BUNDLE_PAY_ENTITY", pm.entity)
					bundle.putParcelable("KEY_BUNDLE_PAY_RESULTMSG", pm.resultMessage)
					bundle.putParcelable("KEY_BUNDLE_BOOK_BEAN", getBookBean(service))
					// Gives -1 when the preview chapter is null or absent from the playlist.
					bundle.putInt("KEY_BUNDLE_CHAPTER_STARTPOSITION", getPlaylist(service).indexOf(getPreviewChapter(service)))
					getMediaSessionManager(service).sendPayEvent(bundle)
				}
			}
		}
	}

}
