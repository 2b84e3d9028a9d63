/*
 * Shows service status items as a horizontal strip with no overscroll glow and no scrollbar.
 * Assigning serviceStatusData submits the list to a lazily built adapter. Taps are passed by
 * position to onServiceStatusClickListener.
 */
package com.tg.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration

class HorizontalServiceStatusList(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {
    /**
     * The click handler reads onServiceStatusClickListener when the tap happens, so a listener set
     * after construction still gets clicks, and a null listener just drops them.
     */
    private val adapterLazy =
        lazy {
            HorizontalServiceStatusAdapter().apply {
                setOnItemClickListener { adapter, view, position ->
                    onServiceStatusClickListener?.onClick(position)
                }
            }
        }
    private val serviceAdapter by adapterLazy

    /**
     * Each assignment replaces the whole list and hands it straight to the adapter.
     */
    var serviceStatusData: List<ServiceStatusItem> = ArrayList()
        set(value) {
            field = value
            serviceAdapter.submitList(field)
        }
    var onServiceStatusClickListener: OnServiceStatusClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        adapter = serviceAdapter
        // Puts a 4 dp divider between chips, with no trailing blank space and no divider after the
        // last chip.
        val decoration = DividerItemColorDecoration(
            context,
            dividerHeight = 4.dp,
            dividerEndBlankWidth = 0,
            showLastDivider = false,
        )

        addItemDecoration(decoration)
    }
}
