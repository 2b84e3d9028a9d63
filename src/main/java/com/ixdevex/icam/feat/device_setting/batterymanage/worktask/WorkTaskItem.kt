/*
 * Holds one editable work-task row: its time range, a seven-day checkbox list, an on/off switch
 * and the flags for check mode. getDescription turns the checked days into a summary label.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.R
import com.ixdevex.icam.data.common.model.device.TimeRange

data class WorkTaskItem(
    val timeRange: TimeRange = TimeRange.ZERO,
    val repeat: List<DayOfWeekItem> = getResStrList(R.array.weeks)
        .mapIndexed { index, s ->
            // DayOfWeek values start at 1 (Monday)
            DayOfWeekItem(s, index + 1, false)
        },
    val isSwitched: Boolean = false,
    val isCheckMode: Boolean = false,
    val isChecked: Boolean = false
) {
    fun getDescription(): String {
        val selected = repeat.filter { it.isChecked }
        return when {
            selected.isEmpty() -> {
                getResStr(R.string.week_unselected)
            }

            // Counts checked entries rather than distinct days, so any seven or more checked read
            // as every day.
            selected.size >= 7 -> {
                getResStr(R.string.area_alarm_mode_plan_every_day)
            }

            else -> {
                // Joins names in list order, so days 1 and 3 checked show day 1's name,
                // then day 3's.
                selected.joinToString("、") { it.name }
            }
        }
    }
}
