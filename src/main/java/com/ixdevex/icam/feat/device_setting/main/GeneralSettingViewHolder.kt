/*
 * Holds one general settings row and fills its title and left icon from a GeneralSettingItem. TYPE
 * 0 is the view type the adapter matches against each item's viewType.
 */
package com.ixdevex.icam.feat.device_setting.main

import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemBinding

/**
 * view holder for general settings item
 * */
internal class GeneralSettingViewHolder(val binding: LayoutDeviceSettingItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindItem(item: SettingItem.GeneralSettingItem) {
        binding.title.text = item.title
        DeviceSettingItemAdapterKt.bindIcon(binding.leftIcon, item)
    }

    companion object {
        const val TYPE = 0
    }
}
