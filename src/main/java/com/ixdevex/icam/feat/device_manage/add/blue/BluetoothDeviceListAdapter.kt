/*
 * Binds scanned devices to rows of layout_bluetooth_device_item, showing each device's name; row
 * clicks are wired by the activity.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.feat.device_manage.R
import com.brirolin.feature.binding.search.SearchedDevice

class BluetoothDeviceListAdapter : BaseQuickAdapter<SearchedDevice, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_bluetooth_device_item, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: SearchedDevice?) {
        // A null item returns early, leaving the row's text as it was.
        val item = item ?: return
        holder.setText(R.id.deviceName, item.name)
    }
}
