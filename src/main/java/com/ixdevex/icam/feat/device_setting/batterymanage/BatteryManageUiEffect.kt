/*
 * One-off results of the battery management screen.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.tg.data.bean.DeviceItem

/**
 * One-off events the view model sends through sendUiEffect, each handled once by the screen
 * instead of being kept in state.
 */
sealed class BatteryManageUiEffect {
    object NavBatteryLeft : BatteryManageUiEffect()
    data class NavWorkModePlan(val deviceItem: DeviceItem, val batteryWorkMode: BatteryWorkMode) : BatteryManageUiEffect()
    /**
     * As sent by the view model, msg is not empty: failed() swaps an empty message for the generic
     * resource text.
     */
    data class Toast(val msg: String) : BatteryManageUiEffect()
    object Finish : BatteryManageUiEffect()
}
