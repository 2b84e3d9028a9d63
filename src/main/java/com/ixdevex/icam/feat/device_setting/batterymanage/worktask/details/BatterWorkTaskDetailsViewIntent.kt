/*
 * User actions the work task details screen sends to its view model: the title button, opening
 * either time picker, confirming or dismissing it, and toggling a weekday.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

sealed class BatterWorkTaskDetailsViewIntent {

    object TitleRightButtonClick : BatterWorkTaskDetailsViewIntent()

    object FromTimeClick : BatterWorkTaskDetailsViewIntent()

    object ToTimeClick : BatterWorkTaskDetailsViewIntent()

    /**
     * Hour and minute arrive as text and are parsed with toInt when the view model handles them.
     */
    data class TimePickerConfirm(
        val hour: String,
        val minute: String
    ) : BatterWorkTaskDetailsViewIntent()

    object TimePickerDisappear : BatterWorkTaskDetailsViewIntent()

    data class DayOfWeekClick(val position: Int) : BatterWorkTaskDetailsViewIntent()
}
