/*
 * Keeps one ordered list of chapter IDs per book in a companion map, shared process-wide until
 * clearCache. cacheChapters only appends IDs not yet stored, so the order already cached is kept.
 */
package com.qd.smreader.voicebook.support

import com.qd.smreader.zone.novelzone.ROBookChapter

/**
 * 按书籍存储章节ID
 */
class ChapterIdCache private constructor() {
    companion object {
        private val chaptersByBook = LinkedHashMap<String, List<String>>()
        val instance: ChapterIdCache by lazy { ChapterIdCache() }

        fun clearCache() {
            chaptersByBook.clear()
        }

        /**
         * Returns an empty list for a book that was never cached, or after clearCache.
         */
        fun getChapterIds(bookID: String): List<String> {
            return chaptersByBook[bookID] ?: emptyList()
        }


        fun cacheChapters(list: List<ROBookChapter>?) {
            list?.run {

                // The first chapter's bookId keys the whole call, so every chapter in the list is
                // filed under that book.
                val bookID = if (isNotEmpty()) get(0).bookId else ""

                val sourceChapterIDS = chaptersByBook[bookID]
                if (null == sourceChapterIDS || sourceChapterIDS.isEmpty()) {
                    //缓存的章节为空
                    val chapterIDS = mutableListOf<String>()
                    forEach { chapterIDS.add(it.chapterId) }
                    chaptersByBook[bookID] = chapterIDS
                } else {
                    //当前缓存有值,过滤后追加保存
                    val noContainChapters = mutableListOf<String>()
                    val noContainSourceChapters = mutableListOf<ROBookChapter>()
                    //筛选出未保存在缓存的章节
                    forEach {
                        // Example: cached [a, b] plus incoming [b, c, d] gives [a, b, c, d].
                        // Repeats inside the incoming list are checked only against the cache, so
                        // they are kept.
                        if (!sourceChapterIDS.contains(it.chapterId)) {
                            noContainSourceChapters.add(it)
                        }
                    }
                    noContainSourceChapters.forEach {
                        noContainChapters.add(it.chapterId)
                    }

                    val chaptersID = mutableListOf<String>()
                    chaptersID.addAll(sourceChapterIDS)
                    chaptersID.addAll(noContainChapters)
                    //替换原来的缓存
                    chaptersByBook[bookID] = chaptersID
                }
            }
        }
    }

}
