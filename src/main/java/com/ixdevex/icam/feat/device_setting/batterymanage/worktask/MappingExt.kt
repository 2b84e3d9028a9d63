/*
 * Converts in both directions between stored BatteryWorkTask records and the WorkTaskItem rows the
 * editor shows. On the data side repeat days are DayOfWeek values; on the UI side they are a
 * checkbox list built from the weeks string array.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.R
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkTask
import java.time.DayOfWeek

fun List<BatteryWorkTask>.toWorkTaskItemList(): List<WorkTaskItem> {
    return map { it.toWorkTaskItem() }
}
fun List<DayOfWeekItem>.toDayOfWeekCheckedList(): List<DayOfWeek> {
    // Keeps only checked entries, so items checked for days 1 and 5 give MONDAY and FRIDAY; a
    // dayOfWeek outside 1..7 makes DayOfWeek.of throw.
    return filter { it.isChecked }.map { DayOfWeek.of(it.dayOfWeek) }
}
fun List<DayOfWeek>.toDayOfWeekItemList(): List<DayOfWeekItem> {
    val weekStrArray = getResStrList(R.array.weeks)
    // Array position i becomes day i+1, so the weeks array must start at Monday and hold at most
    // seven labels; duplicate days in the receiver collapse into one checked box.
    return weekStrArray.mapIndexed { index, s ->
        DayOfWeekItem(
            name = s,
            dayOfWeek = index + 1,
            isChecked = contains(DayOfWeek.of(index + 1))
        )
    }
}
fun List<WorkTaskItem>.toBatteryWorkTaskList(): List<BatteryWorkTask> {
    return map { it.toBatteryWorkTask() }
}

fun WorkTaskItem.toBatteryWorkTask(): BatteryWorkTask {
    return BatteryWorkTask(timeRange, repeat.toDayOfWeekCheckedList(), isSwitched)
}

fun BatteryWorkTask.toWorkTaskItem(): WorkTaskItem {
    // The two false arguments start the row outside check mode and unselected, and enabled becomes
    // isSwitched.
    return WorkTaskItem(
        timeRange,
        repeat.toDayOfWeekItemList(),
        enabled,
        false,
        false
    )
}
