/*
 * Binds each ServiceStatusItem into a chip from item_horizontal_service_status. Each chip gets a
 * rounded background in the item's color, an icon loaded by Glide, an optional message in the
 * item's text color and an optional right arrow.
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
import com.ixdevex.icam.core.common.ktx.dpf
import com.noober.background.drawable.DrawableCreator
import com.tg.app.R

class HorizontalServiceStatusAdapter : BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ServiceStatusItem?) {
        // A null item is skipped, which leaves the recycled view showing whatever it held before.
        item ?: return
        // A fresh drawable is built on every bind, so each chip gets its own bgColor with 10 dp
        // corners.
        val drawable = DrawableCreator.Builder()
        .setSolidColor(item.bgColor)
        .setCornersRadius(10.dpf)
        .build()
        holder.itemView.background = drawable
        val leftIcon = holder.getView<ImageView>(R.id.leftIcon)
        Glide.with(leftIcon).load(item.leftIconUrl).into(leftIcon)
        val msgView = holder.getView<TextView>(R.id.message)
        // A blank or whitespace-only message uses GONE, so the chip shrinks to the icon instead of
        // keeping empty space.
        msgView.visibility = if (item.msg.isNotBlank()) View.VISIBLE else View.GONE
        msgView.text = item.msg
        msgView.setTextColor(item.msgColor)
        // The arrow is removed from the layout whenever arrowsShowing is false, which is the
        // default.
        holder.setGone(R.id.rightArrow, !item.arrowsShowing)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_horizontal_service_status, parent)
    }
}
