/*
 * Drives a multi-type RecyclerView list of settings rows. Each SettingItem reports its own
 * viewType, which selects one of two registered listeners. That listener inflates the matching
 * layout binding, creates the holder and later binds the item into it. Row clicks are forwarded
 * only for general items, while switch items get their toggle callback through the holder.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.chad.library.adapter.base.BaseMultiItemAdapter.OnMultiItemAdapterListener
import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemBinding
import com.ixdevex.icam.feat.device_setting.databinding.LayoutDeviceSettingItemSwitchBinding

/**
 * adapt recycle view item for [SettingItem]
 * */
class SettingItemAdapter : BaseMultiItemAdapter<SettingItem>() {
    init {

        addItemType(
            GeneralSettingViewHolder.TYPE,
            object :
                OnMultiItemAdapterListener<SettingItem, GeneralSettingViewHolder> {
                override fun onBind(holder: GeneralSettingViewHolder, position: Int, item: SettingItem?) {
                    // Null items are skipped, leaving a recycled holder showing whatever it last
                    // bound.
                    item ?: return
                    // The cast throws if an item reports viewType 0 but is not a
                    // GeneralSettingItem, so viewType and item class must always agree.
                    holder.bindItem(item = item as SettingItem.GeneralSettingItem)
                }

                override fun onCreate(
                    context: Context, parent: ViewGroup, viewType: Int
                ): GeneralSettingViewHolder {
                    val binding =
                        LayoutDeviceSettingItemBinding.inflate(LayoutInflater.from(context), parent, false)
                    return GeneralSettingViewHolder(binding)
                }
            }
        )

        addItemType(
            SwitchSettingViewHolder.TYPE,
            object : OnMultiItemAdapterListener<SettingItem, SwitchSettingViewHolder> {
                override fun onBind(holder: SwitchSettingViewHolder, position: Int, item: SettingItem?) {
                    item ?: return
                    val switchItem = item as SettingItem.SwitchSettingItem
                    // Cleared first so that showing this item's state does not reach the listener
                    // of the item the recycled holder showed before.
                    holder.checkedChangeListener = null
                    holder.bindItem(item = switchItem)
                    // Reassigned on every bind so a recycled holder forwards user toggles to the
                    // current item's listener rather than an earlier one's.
                    holder.checkedChangeListener = switchItem.onCheckedChangeListener
                }

                override fun onCreate(
                    context: Context, parent: ViewGroup, viewType: Int
                ): SwitchSettingViewHolder {
                    val binding =
                        LayoutDeviceSettingItemSwitchBinding.inflate(
                            LayoutInflater.from(context), parent, false
                        )
                    return SwitchSettingViewHolder(binding)
                }
            }
        )

        // Every item's viewType must equal one of the TYPE constants registered above (0 or 1).
        onItemViewType { position, list -> list[position].viewType }

        // Switch rows fail the type check, so tapping them outside the switch does nothing here.
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SettingItem?
            if (item is SettingItem.GeneralSettingItem) {
                item.onClickListener.onClick(view)
            }
        }
    }
}
