/*
 * One-shot effects the task screen consumes: show a toast message, open a task's details with its
 * device, mode and an optional list position, or finish the page with a battery work mode.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.tg.data.bean.DeviceItem

sealed class BatteryWorkTasksUiEffect {

    // show toast
    data class Toast(val msg: String): BatteryWorkTasksUiEffect()

    // nav task details
    data class NavTaskDetails(
        val deviceItem: DeviceItem,
        val batteryWorkMode: BatteryWorkMode,
        val updatePosition: Int? = null
    ): BatteryWorkTasksUiEffect()

    // finish page
    data class Finish(val batteryWorkMode: BatteryWorkMode): BatteryWorkTasksUiEffect()

}
