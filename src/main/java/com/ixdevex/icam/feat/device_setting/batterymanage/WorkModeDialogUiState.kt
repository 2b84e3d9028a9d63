/*
 * Pairs one work mode item with whether its dialog is shown.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

data class WorkModeDialogUiState(
    val showing: Boolean,
    val item: BatteryWorkModeUiState,
)
