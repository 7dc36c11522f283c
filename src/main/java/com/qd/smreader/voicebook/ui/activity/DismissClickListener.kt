/*
 * Dismisses the dialog on any button click, whichever button was pressed.
 */
package com.qd.smreader.voicebook.ui.activity

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
