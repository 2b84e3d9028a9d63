/*
 * Tells the task list which rows changed: a row is the same task when its time and type match.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import androidx.recyclerview.widget.DiffUtil

class TaskDiffCallback : DiffUtil.ItemCallback<TaskItem>() {
    override fun areItemsTheSame(oldItem: TaskItem, newItem: TaskItem): Boolean =
        oldItem.task.formTime == newItem.task.formTime && oldItem.task.isLightUp == newItem.task.isLightUp

    override fun areContentsTheSame(oldItem: TaskItem, newItem: TaskItem): Boolean = oldItem == newItem
}
