/*
 * Button handler that starts a floating-window permission check through FloatWindowChecker,
 * passing a new ConfirmCallback, and then dismisses the dialog.
 */
package com.qd.smreader.voicebook.ui.activity

import android.content.DialogInterface
import com.qd.smreader.voicebook.support.FloatWindowChecker

class ConfirmClickListener(private val activity: VoiceBookActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        FloatWindowChecker.checkPermission(activity, ConfirmCallback(this))

        dialog?.dismiss()
    }
}
