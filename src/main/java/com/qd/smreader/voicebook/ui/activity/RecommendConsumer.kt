/*
 * Builds a comma-separated id list from the received collected books plus the current book, then
 * opens the recommendation URL with that list and the current book id. Afterwards it records the
 * click time on the activity.
 */
package com.qd.smreader.voicebook.ui.activity

import com.qd.smreader.newreader.model.bean.CollectedBookBean
import com.qd.smreader.bookread.text.UrlBuilder
import com.qd.smreader.util.ActivityLauncher
import com.qd.smreader.zone.style.StyleHelper
import io.reactivex.functions.Consumer

internal class RecommendConsumer(private val activity: VoiceBookActivity,
                                 private val bean: CollectedBookBean) : Consumer<Any> {

    override fun accept(t: Any?) {
        @Suppress("UNCHECKED_CAST")
        val bookList: List<CollectedBookBean> = t as List<CollectedBookBean>;
        // Comma-separated ids of the collected books, followed by the current one
        val csv = StringBuilder()
        bookList.forEach {
            // A comma goes only between ids. For example, ids 3 and 7 with current book 9 give
            // "3,7,9", and an empty list gives just "9".
            if (csv.isNotEmpty()) {
                csv.append(",")
            }
            csv.append(it.bookId)
        }
        if (csv.isNotEmpty()) {
            csv.append(",")
        }
        csv.append(bean.bookId)
        // Without a style config no page opens, but lastClickTime is still updated.
        if (StyleHelper.getConfig() != null) {
            ActivityLauncher.openUrl(activity,
                    UrlBuilder.buildUrl(
                            StyleHelper.getConfig().MYRecommendUrl,
                            csv.toString(),
                            bean.bookId))
        }
        activity.lastClickTime = System.currentTimeMillis()
    }

}
