/*
 * Binds definition options to the same checkbox row layout as the time list. Each item is a label
 * and a checked flag, and the mark text is hidden because these rows have none. As with the time
 * rows, the checkbox is inert, so clicks go to the item listener.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.zaldefen.view.SettingItemCheckBoxViewEx
import com.ixdevex.icam.feat.devicerecording.R

internal class DefinitionListAdapter : BaseQuickAdapter<Pair<String, Boolean>, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: Pair<String, Boolean>?
    ) {
        // A null item leaves the row unchanged.
        item?.let {
            with(holder.itemView as SettingItemCheckBoxViewEx) {
                setText(it.first)
                setChecked(it.second)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.item_video_record_options, parent).also {
            with(it.itemView as SettingItemCheckBoxViewEx) {
                mCheckBox.isClickable = false
                mCheckBox.isEnabled = false
                // The shared layout's mark view is hidden once per created holder, because binding
                // never sets a mark for definition rows.
                it.getView<View>(R.id.tv_item_text_mark).visibility = View.GONE
            }
        }
}
