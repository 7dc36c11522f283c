/*
 * Shows each emitted value as a CustomDialog; a value of any other type fails the cast.
 */
package com.qd.smreader.voicebook.ui.activity

import com.qd.smreader.common.widget.dialog.CustomDialog
import io.reactivex.functions.Consumer

internal object DialogShowConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        (t as CustomDialog).show()
    }
}
