/*
 * Holds a book's playback point. toKey joins its fields with '+' for PlayTimeRecordStore.
 */
package com.qd.smreader.voicebook.support

/**
 * 记录播放时长的bean
 */
data class RecordMediaPlayTime(val bookID: String, val chapterIndex: String, val readTime: Int) {
    fun toKey() = "$bookID+$chapterIndex+$readTime"
}
