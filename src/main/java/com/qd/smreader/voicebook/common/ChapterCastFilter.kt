/*
 * Identity Function over ROBookChapter: apply returns the chapter it is given, null included, and
 * the companion lazily builds one shared instance.
 */
package com.qd.smreader.voicebook.common

import android.arch.core.util.Function
import com.qd.smreader.zone.novelzone.ROBookChapter

internal class ChapterCastFilter<I, O> : Function<ROBookChapter, ROBookChapter> {
    companion object {
        val instance by lazy { ChapterCastFilter<ROBookChapter?, ROBookChapter?>() }
    }

    override fun apply(chapter: ROBookChapter?): ROBookChapter? {
        return chapter
    }

}
