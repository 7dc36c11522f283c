/*
 * Button handler for the add-to-shelf dialog: it adds the now-playing book to the bookshelf, logs
 * the choice, then finishes the activity.
 */
package com.qd.smreader.voicebook.ui.activity

import android.content.DialogInterface
import com.qd.smreader.ActionLogger
import com.qd.smreader.bookshelf.processor.BookshelfDataManager

class AddToShelfClickListener(private val activity: VoiceBookActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.nowPlayViewModel.let {
            // The book is added only if both name and id are non-empty, but the log and finish
            // still run either way.
            if (it.getBookName().isNotEmpty() && it.getBookId().isNotEmpty()) {
                BookshelfDataManager.getInstance().addBook(it.getBookName(), it.getBookId(), true, null)
            }
        }

        ActionLogger.log(60019, "加入书架弹框-确定加入书架")

        activity.finish()
    }
}
