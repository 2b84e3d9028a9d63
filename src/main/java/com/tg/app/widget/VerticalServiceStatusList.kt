/*
 * Vertical version of the status list, using a default vertical LinearLayoutManager with no
 * overscroll or scrollbar. Setting serviceStatusData submits the items to a lazily created
 * adapter. Taps reach onServiceStatusClickListener with the item's position.
 */
package com.tg.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration

class VerticalServiceStatusList(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {
    private val adapterLazy =
        lazy {
            VerticalServiceStatusAdapter().apply {
                // The listener is looked up at tap time, so it can be assigned or swapped after
                // the list is built.
                setOnItemClickListener { adapter, view, position ->
                    onServiceStatusClickListener?.onClick(position)
                }
            }
        }
    private val serviceAdapter by adapterLazy

    /**
     * Every assignment passes the new list to the adapter's submitList, so what is displayed
     * follows this property.
     */
    var serviceStatusData: List<ServiceStatusItem> = ArrayList()
        set(value) {
            field = value
            serviceAdapter.submitList(field)
        }
    var onServiceStatusClickListener: OnServiceStatusClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        adapter = serviceAdapter
        // Rows are spaced by a 10 dp divider, which is left out after the last row.
        val decoration = DividerItemColorDecoration(
            context,
            dividerHeight = 10.dp,
            showLastDivider = false,
        )

        addItemDecoration(decoration)
    }
}
