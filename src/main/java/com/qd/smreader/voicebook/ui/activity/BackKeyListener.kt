/*
 * Forwards back-key events from a dialog to the activity without consuming them.
 */
package com.qd.smreader.voicebook.ui.activity

import android.content.DialogInterface
import android.view.KeyEvent

internal class BackKeyListener(private val activity: VoiceBookActivity)
    : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // The key action is not checked, so a press and its release each call onDialogBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.onDialogBack()
        }
        return false
    }

}
