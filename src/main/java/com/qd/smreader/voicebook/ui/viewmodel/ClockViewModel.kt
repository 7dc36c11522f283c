/*
 * Exposes the clock screen's timer as LiveData and forwards each set or cancel to the media
 * session connection's countdown, with -1 standing for no timer. The Factory lets a
 * ViewModelProvider build it around that connection.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.qd.smreader.voicebook.common.MediaSessionConnection

/** Holds the timer value for the clock screen and passes changes to the media session connection. */
class ClockViewModel(
    private val mediaSessionConnection: MediaSessionConnection
): ViewModel() {

    /**
     * Starts at -1 until setTimer or cancelTimer posts a value; it is not seeded from the
     * connection.
     */
    val timerLiveData = MutableLiveData<Int>().apply { postValue(-1) }

    /**
     * Read from the connection's countdown once at construction; setTimer and cancelTimer do not
     * change it.
     */
    var timerValue = -1
        private set

    init {
        timerValue = mediaSessionConnection.countdown
    }

    fun setTimer(sec:Int) {
        timerLiveData.postValue(sec)
        applyTimer(sec)
    }

    fun cancelTimer() {
        timerLiveData.postValue(-1)
        applyTimer(-1)
    }

    private fun applyTimer(sec: Int) {
        mediaSessionConnection.setCountdown(sec)
    }

    class Factory(
        private val mediaSessionConnection: MediaSessionConnection
    ): ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ClockViewModel(mediaSessionConnection) as T
        }
    }

}
