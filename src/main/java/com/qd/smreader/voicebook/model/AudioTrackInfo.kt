/*
 * Holds one audio track's metadata as an immutable value: its id, paid and free flags, cover URLs
 * in three sizes, duration, play sizes per bitrate, and the path of a downloaded copy.
 */
package com.qd.smreader.voicebook.model

/**
 * The 32 and 64 kbps sizes are Int, while both AAC sizes are nullable String.
 */
data class AudioTrackInfo(
        val kind: String?,
        val trackTitle: String?,
        /** 曲目id  */
        val dataId: Long,
        /** 是否付费  */
        val isPaid: Boolean,
        /** 是否免费  */
        val isFree: Boolean,
        /** 曲目小图的地址  */
        val coverUrlSmall: String?,
        /** 曲目中图的地址  */
        val coverUrlMiddle: String?,
        /** 曲目大图的地址  */
        val coverUrlLarge: String?,
        /** 曲目的时间长度  */
        val duration: Int,
        /** 曲目的32kbps的播放大小  */
        val playSize32: Int,
        /** 曲目的64kbps的播放大小  */
        val playSize64: Int,
        /** 曲目的24kbps的AAC播放大小  */
        val playSize24M4a: String?,
        /** 曲目的64kbps的AAC播放大小  */
        val playSize64M4a: String?,
        val downloadedSaveFilePath: String?)
