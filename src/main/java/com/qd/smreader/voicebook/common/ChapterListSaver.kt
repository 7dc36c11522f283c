/*
 * A pass-through Function step that records a chapter list's IDs in ChapterIdCache and then hands
 * back the same list. Any exception from the cache is caught, so the list is still returned when
 * caching fails.
 */
package com.qd.smreader.voicebook.common

import android.arch.core.util.Function
import com.qd.smreader.voicebook.support.ChapterIdCache
import com.qd.smreader.zone.novelzone.ROBookChapter

internal class ChapterListSaver<I, O> : Function<List<ROBookChapter>, List<*>> {
    companion object {
        val instance by lazy { ChapterListSaver<List<ROBookChapter>, List<ROBookChapter>>() }
        private fun saveChapters(list: List<ROBookChapter>?): List<ROBookChapter>? {
            try {
                ChapterIdCache.cacheChapters(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A null list goes to cacheChapters, which ignores it, and comes back as null.
            return list
        }
    }

    override fun apply(chapters: List<ROBookChapter>?): List<ROBookChapter>? {
        return saveChapters(chapters)
    }
}
