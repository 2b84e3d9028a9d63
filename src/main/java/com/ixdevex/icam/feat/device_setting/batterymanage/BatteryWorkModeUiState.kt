/*
 * One work mode row of the battery screen: its name, tag (text and colour), description, whether it
 * is the device's mode, and the prompt shown before switching to it.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode

data class BatteryWorkModeUiState(
    val mode: WorkMode,
    val title: String,
    val subTitle: String,
    val workModeColor: Int,
    val workModeDesc: String,
    val needHint: Boolean = false,
    val dialogTitle: String = "",
    val dialogContent: String = "",
    // a default mode always prompts when needHint; the others offer "don't remind me again"
    val isDefault: Boolean = true,
    val isChecked: Boolean = false,
) {
    val tag: String get() = subTitle
    val tagBgColor: Int get() = workModeColor
    val description: String get() = workModeDesc

    // null: no "don't remind me again" box; else whether it starts ticked
    val dialogShowAgainChecked: Boolean? get() = if (isDefault) null else !needHint
}
