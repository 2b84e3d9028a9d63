/*
 * Defines the user and lifecycle events the task screen sends for handling. Item taps and switch
 * toggles carry a list position. The title buttons, the bottom button and going to background
 * carry no data. A details result brings back a battery work mode.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

sealed class BatteryWorkTasksViewIntent {

    // task item click
    data class TaskItemClick(val position: Int): BatteryWorkTasksViewIntent()

    // task item switch changed
    data class TaskItemSwitchChanged(val position: Int, val isSwitched: Boolean): BatteryWorkTasksViewIntent()

    // title right button click
    object TitleRightButtonClick: BatteryWorkTasksViewIntent()

    // title left button click
    object TitleLeftButtonClick: BatteryWorkTasksViewIntent()

    // on background
    object OnBackground: BatteryWorkTasksViewIntent()

    // bottom button click
    object BottomButtonClick: BatteryWorkTasksViewIntent()

    // task details result
    data class DetailsResult(val batteryWorkMode: BatteryWorkMode): BatteryWorkTasksViewIntent()

}
