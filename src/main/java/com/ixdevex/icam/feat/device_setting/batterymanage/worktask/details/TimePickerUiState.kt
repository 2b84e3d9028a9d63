/*
 * The time picker of a work task: whether it shows, for which end, and the time it starts at.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.data.common.model.device.Time

data class TimePickerUiState(
    val visible: Boolean,
    val target: TimePickerTarget = TimePickerTarget.FROM_TIME,
    val time: Time = Time.ZERO,
) {
    val isShowing: Boolean get() = visible
}
