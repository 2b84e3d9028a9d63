/*
 * What the user does on the battery management screen.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

/**
 * Each user action is passed to BatteryManageViewModel.onViewIntent, which chooses a branch by
 * subclass.
 */
sealed class BatteryManageViewIntent {
    /**
     * position indexes workModeItemList; an index outside the list is ignored.
     */
    data class WorkModeClick(val position: Int) : BatteryManageViewIntent()
    /**
     * null means the prompt had no "don't remind me again" box; true means the user ticked it.
     */
    data class WorkModeDialogStartClick(val showAgainChecked: Boolean?) : BatteryManageViewIntent()
    object WorkModeDialogDisappear : BatteryManageViewIntent()
    object RecordDurationClick : BatteryManageViewIntent()
    /**
     * null means nothing was picked; the picker closes and nothing is written.
     */
    data class RecordDurationPickerAffirm(val duration: Int?) : BatteryManageViewIntent()
    object RecordDurationPickerDisappear : BatteryManageViewIntent()
    data class HumanoidSwitchChanged(val isChecked: Boolean) : BatteryManageViewIntent()
    object HumanoidShutdownDialogAffirm : BatteryManageViewIntent()
    object HumanoidShutdownDialogDisappear : BatteryManageViewIntent()
    data class ScreenAttrSwitchChanged(val isChecked: Boolean) : BatteryManageViewIntent()
    data class DetectionSensitivitySelected(val sensitivity: PirSensitivity) : BatteryManageViewIntent()
    object WorkModePlanClick : BatteryManageViewIntent()
    object BatteryLeftClick : BatteryManageViewIntent()
    /**
     * A work mode returned by the work tasks screen, taken as the device's mode without another
     * write.
     */
    data class BatteryWorkTasksResult(val batteryWorkMode: BatteryWorkMode) : BatteryManageViewIntent()
}
