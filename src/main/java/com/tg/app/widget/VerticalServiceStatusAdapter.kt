/*
 * Binds each ServiceStatusItem into a row from item_vertical_service_status. It shows the icon
 * loaded by Glide and the message in msgColor; bgColor and arrowsShowing are never read here.
 */
package com.tg.app.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.tg.app.R

class VerticalServiceStatusAdapter : BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ServiceStatusItem?) {
        // A null item leaves the holder's previous content unchanged.
        item ?: return
        val leftIcon = holder.getView<ImageView>(R.id.serviceIcon)
        Glide.with(leftIcon).load(item.leftIconUrl).into(leftIcon)
        val msgView = holder.getView<TextView>(R.id.serviceMsg)
        // A blank message collapses the text view with GONE, so the row shows only the icon.
        msgView.visibility = if (item.msg.isNotBlank()) View.VISIBLE else View.GONE
        msgView.text = item.msg
        msgView.setTextColor(item.msgColor)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_vertical_service_status, parent)
    }
}
