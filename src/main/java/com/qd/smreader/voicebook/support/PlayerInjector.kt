/*
 * Builds the playback wiring for the UI. createConnection gets the MediaSessionConnection aimed at
 * MusicService, and createViewModelFactory hands that connection and the Application to
 * NowPlayingViewModel.Factory. The lazy instance carries no state, since both helpers are
 * companion functions.
 */
package com.qd.smreader.voicebook.support

import android.app.Application
import android.content.ComponentName
import android.content.Context
import com.qd.smreader.voicebook.common.MediaSessionConnection
import com.qd.smreader.voicebook.services.MusicService
import com.qd.smreader.voicebook.ui.viewmodel.NowPlayingViewModel

class PlayerInjector private constructor() {
    companion object {
        @JvmStatic
        val instance: PlayerInjector by lazy {
            PlayerInjector()
        }

        @JvmStatic
        fun createConnection(context: Context): MediaSessionConnection {
            return MediaSessionConnection.getInstance(
                context,
                ComponentName(context, MusicService::class.java)
            )
        }

        fun createViewModelFactory(context: Context): NowPlayingViewModel.Factory {
            // The application context is used both for the connection and for the Application cast
            // below.
            val appContext = context.applicationContext
            val connection = createConnection(appContext)
            return NowPlayingViewModel.Factory(appContext as Application, connection)
        }
    }
}
