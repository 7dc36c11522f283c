package com.qd.smreader.voicebook.common

import android.arch.core.util.Function
import com.qd.smreader.zone.novelzone.ROBookChapter

/**
 * 原样返回传入的章节
 */
internal class ChapterCastMapper<I, O> : Function<ROBookChapter, ROBookChapter> {
    companion object {
        val instance by lazy { ChapterCastMapper<ROBookChapter, ROBookChapter>() }
    }

    /**
     * Passes the chapter through unchanged, null included.
     */
    override fun apply(chapter: ROBookChapter?): ROBookChapter? {
        return chapter
    }
}
