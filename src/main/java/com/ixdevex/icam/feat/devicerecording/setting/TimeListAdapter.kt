/*
 * Binds time options to checkbox rows. Each item is a label, a mark text and a checked flag that
 * the activity builds from state. Rows never change their own check state: the checkbox cannot be
 * clicked, so selection only changes when the activity submits a new list.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.zaldefen.view.SettingItemCheckBoxViewEx
import com.ixdevex.icam.feat.devicerecording.R

internal class TimeListAdapter : BaseQuickAdapter<Triple<String, String, Boolean>, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: Triple<String, String, Boolean>?
    ) {
        // A null item leaves the recycled row as it was.
        item?.let {
            with(holder.itemView as SettingItemCheckBoxViewEx) {
                setText(it.first)
                setMark(it.second)
                setChecked(it.third)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.item_video_record_options, parent).also {
            with(it.itemView as SettingItemCheckBoxViewEx) {
                // Disabling the checkbox stops it from consuming taps, so the row's item click
                // listener receives them and the check state follows the submitted data only.
                mCheckBox.isClickable = false
                mCheckBox.isEnabled = false
            }
        }
}
