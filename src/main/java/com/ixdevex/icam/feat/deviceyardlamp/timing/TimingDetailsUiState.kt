/*
 * State of the yard-lamp timing editor: the task being edited, the week picker's items, the two
 * pickers and loading.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

data class TimingDetailsUiState(
    val timingTask: LampTimingTask = LampTimingTask(),
    val weekList: List<WeekPickerItem> = emptyList(),
    val showTimePicker: Boolean = false,
    val showWeekPicker: Boolean = false,
    val loading: Boolean = false,
) {
    val isTimePickerShowing: Boolean get() = showTimePicker
    val isWeekPickerShowing: Boolean get() = showWeekPicker
    val pickerWeeks: List<WeekPickerItem> get() = weekList
    val isLoadingShowing: Boolean get() = loading
}
