/*
 * Rows of the yard-lamp timing list: the time and whether the lamp lights up or turns off, the
 * weekdays, and in edit mode a check mark.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseDifferAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.feat.deviceyardlamp.R

/**
 * Binds TaskItem rows through a differ that uses TaskDiffCallback. It reads the on/off labels from
 * the host context it is given.
 */
class TaskAdapter(
    diffCallback: TaskDiffCallback,
    private val host: Context,
) : BaseDifferAdapter<TaskItem, QuickViewHolder>(diffCallback) {

    /**
     * The stable id packs the time's hash shifted left one bit with the light-up flag in the low
     * bit, so on and off tasks at the same time get different ids. For example, a time hash of 5
     * gives 11 when lit up and 10 when turned off. A missing item falls back to its position.
     */
    override fun getItemId(position: Int): Long {
        val task = getItem(position)?.task ?: return position.toLong()
        return (task.formTime.hashCode().toLong() shl 1) or (if (task.isLightUp) 1L else 0L)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.layout_lamp_timing_task_item, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: TaskItem?) {
        // A null item leaves the recycled row showing whatever it was last bound to.
        item ?: return
        val type = host.getString(if (item.task.isLightUp) R.string.lamp_timing_light_up else R.string.lamp_timing_light_off)
        holder.setText(R.id.taskTime, item.task.formTime.formatting + " " + type)
        holder.setText(R.id.taskWeeks, item.task.weeksDescription)
        // GONE rather than INVISIBLE, so outside edit mode the check mark takes no space in the
        // row.
        holder.getView<View>(R.id.taskCheck).visibility = if (item.isCheckMode) View.VISIBLE else View.GONE
        holder.setImageResource(
            R.id.taskCheck,
            if (item.isChecked) R.drawable.ic_brirolin_global_icon_radio_btn_yes else R.drawable.ic_brirolin_global_common_unselected
        )
    }
}
