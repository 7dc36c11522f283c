/*
 * Pairs an audio URL with an untyped track object, and either may be null.
 */
package com.qd.smreader.voicebook.model

data class MediaDataSource(
        val audioUrl: String?,
        val track: Any?)
