/*
 * Hands its value out one time only. A null value looks the same as an event that was already
 * used.
 */
package com.qd.smreader.voicebook.support

class SingleEvent<out T>(private val value: T) {
    private var consumed = false

    /**
     * 取得数据，如果已经消费则返回null
     */
    fun consume(): T? {
        if (consumed) return null
        consumed = true
        return value
    }
}
