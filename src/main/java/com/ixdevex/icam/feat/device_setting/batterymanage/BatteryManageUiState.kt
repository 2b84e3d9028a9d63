/*
 * What the battery management screen shows: the work modes and their prompt, record duration,
 * humanoid detection, PIR sensitivity, screen attribute display and which parts are shown.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode

data class BatteryManageUiState(
    val isLoading: Boolean = false,
    val workModeItemList: List<BatteryWorkModeUiState> = emptyList(),
    val workModeItemDialogState: WorkModeDialogUiState =
        WorkModeDialogUiState(false, BatteryWorkModeUiState(WorkMode.POWER_SAVING, "", "", 0, "")),
    val workModeUiVisible: Boolean = false,
    val recordUiVisible: Boolean = false,
    val recordDuration: Int = 0,
    val recordDurationPickerShowing: Boolean = false,
    val isHumanoidOpened: Boolean = false,
    val humanoidShutdownDialogShowing: Boolean = false,
    val detectionUiVisible: Boolean = false,
    val detectionSensitivity: PirSensitivity = PirSensitivity.LOW,
    val batteryLeftUiVisible: Boolean = true,
    val screenAttrShowOpened: Boolean = false,
)
