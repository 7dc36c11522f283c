/*
 * Button handler for the cancel choice: it logs under the same event id as the add path, then
 * finishes the activity.
 */
package com.qd.smreader.voicebook.ui.activity

import android.content.DialogInterface
import com.qd.smreader.ActionLogger

class CancelAddToShelfListener(private val activity: VoiceBookActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ActionLogger.log(60019, "加入书架弹框-取消加入书架")

        activity.finish()
    }
}
