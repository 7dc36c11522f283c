/*
 * Persists one playback record per book in preferences, as the bookID+chapterIndex+readTime string
 * from toKey, and reads it back by splitting on '+'. Each save replaces the book's earlier record.
 */
package com.qd.smreader.voicebook.support

import com.qd.smreader.util.PreferenceUtils
import com.qd.smreaderlib.util.Logger2

/**
 * 保存书籍章节的播放时长到手机上
 */
class PlayTimeRecordStore private constructor() {
    companion object {
        val instance by lazy { PlayTimeRecordStore() }
        private val emptyRecord = RecordMediaPlayTime("", "", 0)

        /**
         *  保存播放记录
         */
        fun saveRecord(recordMediaPlayTime: RecordMediaPlayTime) {
            Logger2.e("记录播放时长：${recordMediaPlayTime.toKey()}")
            PreferenceUtils.putValue(
                "NAME_VOICE_READ_RECORD_TIME",
                "SP_VOICE_RECORD_TIME_KEY${recordMediaPlayTime.bookID}",
                recordMediaPlayTime.toKey(),
                String::class.java
            )
        }

        fun loadRecord(bookID: String): RecordMediaPlayTime {
            val recordString = PreferenceUtils.getValue(
                "NAME_VOICE_READ_RECORD_TIME",
                "SP_VOICE_RECORD_TIME_KEY$bookID",
                "",
                String::class.java
            ) as String
            val splitValues = recordString.split("+")
            // Only exactly three parts parse. A missing record, or an ID or index that contains
            // '+', gives emptyRecord instead.
            return if (splitValues.size == 3) {
                // The stored book ID is used, not the argument. A non-numeric third part makes
                // toInt throw out of loadRecord.
                RecordMediaPlayTime(
                    bookID = splitValues[0],
                    chapterIndex = splitValues[1],
                    readTime = splitValues[2].toInt()
                )
            } else {
                emptyRecord
            }
        }
    }
}
