/*
 * Holds one weekday choice: display name, day number and checked flag.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

data class DayOfWeekItem(
    val name: String,
    val dayOfWeek: Int,
    val isChecked: Boolean,
)
