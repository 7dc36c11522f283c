/*
 * Draws thin horizontal lines between the rows of a RecyclerView, inset from both sides.
 * getItemOffsets reserves dividerHeight above and below each item, and onDraw paints into that
 * space. It draws above and below the first visible child, and below every other child, so each
 * gap between rows gets one line.
 */
package com.qd.smreader.voicebook.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.app.handyreader.R
import com.qd.smreader.util.ActivityLauncher

class VoiceDividerDecoration(private val context: Context) :
    RecyclerView.ItemDecoration() {
    private val dividerPaint = Paint()
    /**
     * The px_1 dimension in pixels. It sets both the reserved space and the thickness of each
     * line.
     */
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.px_1)

    /**
     * The margins go through dipToPx, so they scale with screen density rather than being raw
     * pixels.
     */
    private val leftMargin = ActivityLauncher.dipToPx(34f)
    private val rightMargin = ActivityLauncher.dipToPx(16f)

    init {
        dividerPaint.color =
            ContextCompat.getColor(context, R.color.voice_divide_color)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Top and bottom both get dividerHeight, so two neighbouring rows sit 2 × dividerHeight
        // apart. The line under the upper row fills the first half of that gap.
        outRect?.top = dividerHeight
        outRect?.bottom = dividerHeight
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        parent?.let {
            val childCount = it.childCount
            // The margins are added to the list's own left and right edges, in its own coordinates.
            val left = leftMargin
            val right = it.width - rightMargin
            var childView: View? = null
            // Only attached children are visited, so index 0 is the first visible row, not
            // necessarily adapter position 0. A top line is drawn above it however far the list is
            // scrolled.
            for (i in 0 until childCount) {
                childView = it.getChildAt(i)
                when (i) {
                    0 -> {
                        //画出第一根线
                        val firstTop = childView.top - dividerHeight
                        val firstBottom = childView.top
                        c?.drawRect(
                            left.toFloat(),
                            firstTop.toFloat(),
                            right.toFloat(),
                            firstBottom.toFloat(),
                            dividerPaint
                        )
                        //画出第一项下方的线
                        val lastTop = childView.bottom
                        val lastBottom = childView.bottom + dividerHeight
                        c?.drawRect(
                            left.toFloat(),
                            lastTop.toFloat(),
                            right.toFloat(),
                            lastBottom.toFloat(),
                            dividerPaint
                        )
                    }
                    else -> {//画出分隔线
                        val bottomDivideTop = childView.bottom
                        val bottom = bottomDivideTop + dividerHeight
                        c?.drawRect(
                            left.toFloat(),
                            bottomDivideTop.toFloat(),
                            right.toFloat(),
                            bottom.toFloat(),
                            dividerPaint
                        )
                    }
                }
            }
        }
    }
}
