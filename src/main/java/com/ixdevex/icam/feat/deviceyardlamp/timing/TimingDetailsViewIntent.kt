/*
 * What the yard-lamp timing editor sends to its view model: the task list and the task to edit,
 * the on/off choice, picker taps, answers and dismissals, and save.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

sealed class TimingDetailsViewIntent {
    /** targetIndex -1 adds a new task. */
    data class OnInitialize(val uuid: String, val tasks: List<LampTimingTask>, val targetIndex: Int) : TimingDetailsViewIntent()

    /** true lights the lamp up at the time, false turns it off. */
    data class OnTimingType(private val up: Boolean) : TimingDetailsViewIntent() {
        fun isUp() = up
    }

    object OnTimingTimeClick : TimingDetailsViewIntent()
    object OnTimerPickerDismiss : TimingDetailsViewIntent()
    data class OnTimerConfirm(val hour: String, val minute: String) : TimingDetailsViewIntent()
    object OnSelectWeekClick : TimingDetailsViewIntent()
    object OnWeekPickerDismiss : TimingDetailsViewIntent()
    data class OnWeekPickerConfirm(val weekList: List<WeekPickerItem>, val checkedWeeks: List<WeekPickerItem>) : TimingDetailsViewIntent()
    object OnRightClick : TimingDetailsViewIntent()
}
