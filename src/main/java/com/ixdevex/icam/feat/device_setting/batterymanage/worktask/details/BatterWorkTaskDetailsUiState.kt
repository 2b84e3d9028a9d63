/*
 * Snapshot of the work-task details screen: loading flag, start and end times, time picker state
 * and weekday checkboxes.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.R
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekItem

/**
 * The defaults give a zero time range with no days checked, and dayOfWeekList is built like
 * WorkTaskItem.repeat, so it can go straight to toDayOfWeekCheckedList.
 */
data class BatterWorkTaskDetailsUiState(
    val isLoading: Boolean = false,
    val fromTime: Time = Time.ZERO,
    val toTime: Time = Time.ZERO,
    val timePickerState: TimePickerUiState = TimePickerUiState(false),
    val dayOfWeekList: List<DayOfWeekItem> = getResStrList(R.array.weeks)
        .mapIndexed { index, s ->
            DayOfWeekItem(
                name = s,
                // DayOfWeek values start at 1 (Monday)
                dayOfWeek = index + 1,
                isChecked = false
            )
        },
)
