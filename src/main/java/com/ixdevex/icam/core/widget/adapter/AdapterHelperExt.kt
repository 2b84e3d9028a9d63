/*
 * Builds a single-layout list adapter from a layout id and a bind lambda, so callers write no
 * adapter subclass.
 */
package com.ixdevex.icam.core.widget.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder

/**
 * Creates a BaseQuickAdapter that inflates [resId] for each item and passes non-null items to [binder].
 */
fun <T> quickAdapter(
    @LayoutRes resId: Int,
    binder: (holder: QuickViewHolder, position: Int, item: T) -> Unit
): BaseQuickAdapter<T, QuickViewHolder> {
    return object : BaseQuickAdapter<T, QuickViewHolder>() {
        override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: T?) {
            // A null item skips the binder entirely, so a recycled holder keeps whatever its last
            // bind set.
            item?.let {
                binder(holder, position, it)
            }
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): QuickViewHolder {
            // viewType is ignored, so every row inflates the same layout into parent.
            return QuickViewHolder(resId, parent)
        }
    }
}
