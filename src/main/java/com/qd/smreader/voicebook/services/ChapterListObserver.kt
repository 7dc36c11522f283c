/*
 * Reacts to a new chapter list by loading it into the session queue, replacing the service
 * playlist and notifying browsers under ROOT_ID; a null list does nothing. For a non-empty list it
 * chooses what to play. A new book, or no current chapter, plays the book bean's chapter from its
 * saved seek position, or the first chapter if there is no bean. For the same book it switches to
 * the bean's chapter or resumes the current one.
 */
package com.qd.smreader.voicebook.services

import android.arch.lifecycle.Observer
import com.qd.smreader.zone.novelzone.ROBookChapter

/** 新书章节列表 */
class ChapterListObserver(private val service: MusicService): Observer<List<ROBookChapter>?> {

	override fun onChanged(t: List<ROBookChapter>?) {
		t?.let {
			val mediaSession = getMediaSessionManager(service)
			mediaSession.updateQueue(it)
			getPlaylist(service).clear()
			getPlaylist(service).addAll(it)
			service.notifyChildrenChanged(MusicService.ROOT_ID)
			if (it.isNotEmpty()) {
				val preChapter = getCurrentChapter(service)
				//如果换了一本小说,重新播放
				if (preChapter==null || preChapter.bookId != it[0].bookId) {
					val bookBean = getBookBean(service)
					bookBean?.let{ data ->
						val seekPosition = findSeekPosition(data.bookId, data.chapterIndex.toString())
						// The bean's chapterIndex must be a valid index into the new list, or
						// indexing throws.
						playChapterOf(service, it[data.chapterIndex], seekPosition)
					}?: playChapter(service, it[0])
				}
				//如果进入界面手动切换了章节
				else {
					val bookBean = getBookBean(service)
					// On the same book with no bean, nothing is played or resumed.
					bookBean?.let { data ->
						if (preChapter.chapterIndex != data.chapterIndex) {
							playChapter(service, it[data.chapterIndex])
						}
						else {
							service.play()
							mediaSession.updateMetadata(preChapter, preChapter.chapterIndex)
						}
					}
				}
			}
		}
	}

}
