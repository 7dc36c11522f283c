/*
 * Turns a connected flag into the connection's rootId, read at mapping time, or into null when not
 * connected.
 */
package com.qd.smreader.voicebook.ui.viewmodel

import android.arch.core.util.Function
import com.qd.smreader.voicebook.common.MediaSessionConnection

internal class ConnectedStateMapper(private val connection: MediaSessionConnection) :
    Function<Boolean, String?> {
    override fun apply(isConnected: Boolean): String? {
        return if (isConnected) connection.rootId else null
    }
}
