/*
 * Binds recording type items to checkbox-style rows, showing the title, the description as the
 * mark, and isSelected as the checked state.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.zaldefen.view.SettingItemCheckBoxViewEx
import com.ixdevex.icam.feat.devicerecording.R

class VideoRecordTypeOptionsAdapter : BaseQuickAdapter<VideoRecordTypeItem, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: VideoRecordTypeItem?) {
        // A null item leaves the recycled row showing whatever was last bound.
        item ?: return
        (holder.itemView as SettingItemCheckBoxViewEx).run {
            setText(item.title)
            setMark(item.description)
            setChecked(item.isSelected)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_video_record_options, parent).apply {
            // Clicks are handled by the item itself, not the checkbox
            (itemView as SettingItemCheckBoxViewEx).run {
                // The checkbox is also disabled, so its checked state changes only when the row is
                // rebound from isSelected.
                mCheckBox.isClickable = false
                mCheckBox.isEnabled = false
            }
        }
    }
}
