package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

/**
 * UI state
 *
 * @property taskList work task list
 * @property isMaintained work task is maintained
 * @property isLoading show loading
 */
data class BatteryWorkTasksUiState(
    val taskList: List<WorkTaskItem> = arrayListOf(),
    val isMaintained: Boolean = false,
    val isLoading: Boolean = false
)
