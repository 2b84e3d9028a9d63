/*
 * One-off events from the details screen: Toast carries message text, and Finish carries a
 * BatteryWorkMode.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

/**
 * Side effects for the battery work task details UI.
 */
sealed class BatterWorkTaskDetailsUiEffect {
    data class Toast(val msg: String) : BatterWorkTaskDetailsUiEffect()
    data class Finish(val batteryWorkMode: BatteryWorkMode) : BatterWorkTaskDetailsUiEffect()
}
