package com.qd.smreader.voicebook.player

import com.qd.smreader.voicebook.model.MediaDataSource

/**
 * The playback engine MusicService drives. Positions are in milliseconds. play() starts the engine afresh;
 * resume() continues the loaded source.
 */
interface VoicePlayer {
    fun setSource(source: MediaDataSource)
    fun setOnPrepareListener(listener: () -> Unit)
    fun setOnErrorListener(listener: (errorState: Int) -> Unit)
    fun setOnAdStateListener(listener: (String) -> Unit)
    fun setOnCompletionListener(listener: () -> Unit)
    fun isPlaying(): Boolean
    fun pause()
    fun resume()
    fun stop()
    fun play()
    /** listener runs once the player has reached the position. */
    fun seekTo(position: Long, listener: () -> Unit)
    /**
     * MusicService replaces the player after release instead of reusing it.
     */
    fun release()
    fun setSpeed(speed: Float)
    fun getCurrentPosition(): Long
    /**
     * MusicService.play loads the current chapter when this is true, else resumes.
     */
    fun isIdle(): Boolean
}
