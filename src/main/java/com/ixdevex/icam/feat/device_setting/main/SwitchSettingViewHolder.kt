/*
 * Holds one toggle settings row. The switch listener, installed once at creation, forwards to
 * whichever checkedChangeListener is currently assigned, so rebinding only swaps that field.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemSwitchBinding

/**
 * view holder for switch settings item
 * */
internal class SwitchSettingViewHolder(val binding: LayoutDeviceSettingItemSwitchBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
        set(value) {
            field = value
        }

    init {
        // Does nothing while checkedChangeListener is null.
        binding.rightSwitch.setOnCheckedChangeListener { b, isChecked ->
            checkedChangeListener?.onCheckedChanged(b, isChecked)
        }
    }

    fun bindItem(item: SettingItem.SwitchSettingItem) {
        binding.title.text = item.title
        DeviceSettingItemAdapterKt.bindIcon(binding.leftIcon, item)
        // Setting isChecked here also fires the forwarding listener when the state actually
        // changes.
        binding.rightSwitch.isChecked = item.isSwitched
    }

    companion object {
        const val TYPE = 1
    }
}
