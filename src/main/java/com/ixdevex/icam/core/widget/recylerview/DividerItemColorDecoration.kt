/*
 * Gives the standard RecyclerView divider a solid ColorDrawable whose thickness is the given size,
 * and can leave out the divider after the last item. The drawable is built once in init, and
 * getItemOffsets then decides for each child whether the base class reserves space.
 */
package com.ixdevex.icam.core.widget.recylerview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple DividerItemDecoration that renders a divider with a specified size and
 * color. Works with vertical and horizontal layouts.
 */
class DividerItemColorDecoration @JvmOverloads constructor(
    context: Context,
    dividerHeight: Int,
    color: Int = 0,
    orientation: Int = VERTICAL,
    private val showLastDivider: Boolean = true,
    private val dividerEndBlankWidth: Int = 0,
) : DividerItemDecoration(context, orientation) {

    /**
     * For HORIZONTAL lists the drawable's width carries the thickness, otherwise its height does;
     * for example, VERTICAL with size 2 gives a strip 2 pixels tall.
     */
    private val useIntrinsicSize = orientation == HORIZONTAL

    init {
        setDrawable(object : ColorDrawable(color) {
            override fun getIntrinsicHeight(): Int =
                if (useIntrinsicSize) super.getIntrinsicHeight() else dividerHeight

            override fun getIntrinsicWidth(): Int =
                if (useIntrinsicSize) dividerHeight else super.getIntrinsicWidth()
        })
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        val adapter = parent.adapter
        // When showLastDivider is false, only the position check below sets the offset, which
        // skips the final adapter item.
        if (adapter == null || showLastDivider) {
            super.getItemOffsets(outRect, view, parent, state)
        }

        // no divider after the last item
        val position = parent.getChildAdapterPosition(view)
        when {
            position < 0 -> return
            position < adapter!!.itemCount - 1 -> super.getItemOffsets(outRect, view, parent, state)
            // blank space after the last item, at its end side
            dividerEndBlankWidth > 0 -> if (useIntrinsicSize) outRect.right = dividerEndBlankWidth else outRect.bottom = dividerEndBlankWidth
        }
    }
}
