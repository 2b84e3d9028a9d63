/*
 * Drives the battery management screen of a battery camera: reads the work mode, humanoid
 * detection, PIR sensitivity and screen attribute display from the device, and writes each change
 * back. A change shows at once; if the device refuses it, the old value comes back with a toast.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The screen sends intents to onViewIntent, which replaces state with copies and sends one-off
 * effects. Each device write runs in viewModelScope, sets isLoading before it starts and clears it
 * when it ends, whatever the result.
 */
@HiltViewModel
class BatteryManageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val workModeFactory: WorkModeFactory,
    private val workModeDialogConfig: WorkModeDialogConfig,
    private val batteryWorkRepository: DeviceBatteryWorkRepository,
    private val detectionRepository: DeviceDetectionConfigRepository,
) : MviViewModel<BatteryManageViewIntent, BatteryManageUiState, BatteryManageUiEffect>({ BatteryManageUiState() }) {

    // The screen must be opened with a DeviceItem under "arg_device_item"; otherwise the !! throws
    // when the view model is built.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // last values the device confirmed
    private var batteryWorkMode: BatteryWorkMode? = null
    // Kept whole so a humanoid change copies it and alters one field; while it is null, humanoid
    // changes are refused.
    private var detectionConfig: DetectionConfig? = null

    // the mode waiting for the user's answer in the prompt
    private var pendingWorkMode: BatteryWorkModeUiState? = null

    // the user turned humanoid detection off in the prompt (not just closed it)
    private var humanoidShutdownAffirmed = false

    // The reads run in turn in one coroutine. A failed read leaves its part of the state at its
    // default, the later reads still run, and isLoading stays true until all of them end.
    init {
        // Rows come from the device item without waiting for the device, so they show at once with
        // none checked.
        state = state.copy(workModeItemList = workModeFactory.getWorkModeList(deviceItem), isLoading = true)
        viewModelScope.launch {
            val workMode = batteryWorkRepository.getWorkModeConfig(deviceItem.uuid)
            if (workMode is Result.Success) {
                applyWorkMode(workMode.data)
            } else {
                TGLog.i(TAG, "work mode of ${deviceItem.uuid} not read: $workMode")
            }
            // Only a successful read sets detectionConfig; after a failure the switch shows off
            // and later toggles fail.
            val detection = detectionRepository.getDetectionConfig(deviceItem.uuid)
            if (detection is Result.Success) {
                detectionConfig = detection.data
                state = state.copy(isHumanoidOpened = detection.data.humanoidDetectOpened)
            }
            // The sensitivity section shows only when the PIR read succeeds; otherwise it stays
            // hidden at LOW.
            val pir = detectionRepository.getPirConfig(deviceItem.uuid)
            if (pir is Result.Success) {
                state = state.copy(detectionUiVisible = true, detectionSensitivity = pir.data.sens)
            }
            // Screen attribute display is read only from devices that support PIR wake; for others
            // it stays off.
            if (DeviceItemHelper.isSupportPirWake(deviceItem)) {
                val screenAttr = detectionRepository.getScreenAttrConfig(deviceItem.uuid)
                if (screenAttr is Result.Success) {
                    // Any non-zero alarm counts as on; writes send 1 or 0.
                    state = state.copy(screenAttrShowOpened = screenAttr.data.alarm != 0)
                }
            }
            state = state.copy(isLoading = false)
        }
    }

    // Stores the confirmed mode and checks just the rows whose mode matches it. For example,
    // USER_DEFINED checks that row and shows the record and plan sections; any other mode hides
    // both.
    private fun applyWorkMode(workMode: BatteryWorkMode) {
        batteryWorkMode = workMode
        // the plan and the clip length belong to the user-defined mode
        val userDefined = workMode.mode == WorkMode.USER_DEFINED
        state = state.copy(
            workModeItemList = state.workModeItemList.map { it.copy(isChecked = it.mode == workMode.mode) },
            recordDuration = workMode.recordDuration,
            recordUiVisible = userDefined,
            workModeUiVisible = userDefined,
        )
    }

    // The default empty msg becomes the generic "set failed" string.
    private fun failed(msg: String = "") {
        sendUiEffect(BatteryManageUiEffect.Toast(msg.ifEmpty { getResStr(R.string.battery_manage_set_failed) }))
    }

    // State changes only after the device accepts. On failure only a toast appears, so the
    // previous row stays checked.
    private fun updateWorkMode(workMode: BatteryWorkMode) {
        state = state.copy(isLoading = true)
        viewModelScope.launch {
            val result = batteryWorkRepository.setWorkModeConfig(deviceItem.uuid, workMode)
            if (result is Result.Success) {
                applyWorkMode(workMode)
            } else {
                // The device's message is used when the result is Result.Failed; any other
                // non-success result gets the generic text.
                failed((result as? Result.Failed)?.msg.orEmpty())
            }
            state = state.copy(isLoading = false)
        }
    }

    // Keeps the rest of the confirmed config, such as recordDuration, and swaps only the mode.
    private fun selectWorkMode(mode: WorkMode) {
        val current = batteryWorkMode
        // No mode has been read from the device, so there is nothing to copy and nothing is sent.
        if (current == null) {
            failed()
            return
        }
        updateWorkMode(current.copy(mode = mode))
    }

    // The switch shows the new value at once; if the write fails it returns to the value in
    // detectionConfig.
    private fun setHumanoidOpened(opened: Boolean) {
        val config = detectionConfig
        if (config == null) {
            failed()
            // Nothing is sent and the switch flips back: asked to open, it shows closed.
            state = state.copy(isHumanoidOpened = !opened)
            return
        }
        val newConfig = config.copy(humanoidDetectOpened = opened)
        state = state.copy(isHumanoidOpened = opened, isLoading = true)
        viewModelScope.launch {
            val result = detectionRepository.setDetectionConfig(deviceItem.uuid, newConfig)
            if (result is Result.Success) {
                // Saved only after success, so the next write starts from what the device
                // accepted.
                detectionConfig = newConfig
            } else {
                failed()
                state = state.copy(isHumanoidOpened = config.humanoidDetectOpened)
            }
            state = state.copy(isLoading = false)
        }
    }

    // Picking the shown value sends nothing; if the write fails, the value shown before the pick
    // comes back.
    private fun setSensitivity(sensitivity: PirSensitivity) {
        val old = state.detectionSensitivity
        if (old == sensitivity) return
        state = state.copy(detectionSensitivity = sensitivity, isLoading = true)
        viewModelScope.launch {
            val result = detectionRepository.setPirConfig(deviceItem.uuid, PirConfig(sensitivity))
            if (result !is Result.Success) {
                failed()
                state = state.copy(detectionSensitivity = old)
            }
            state = state.copy(isLoading = false)
        }
    }

    private fun setScreenAttrShow(opened: Boolean) {
        // Same pattern as sensitivity: no write for an unchanged value, and a failure flips the
        // switch back.
        if (state.screenAttrShowOpened == opened) return
        state = state.copy(screenAttrShowOpened = opened, isLoading = true)
        viewModelScope.launch {
            val result = detectionRepository.setScreenAttrConfig(deviceItem.uuid, ScreenAttrConfig(if (opened) 1 else 0))
            if (result !is Result.Success) {
                failed()
                state = state.copy(screenAttrShowOpened = !opened)
            }
            state = state.copy(isLoading = false)
        }
    }

    override fun onViewIntent(viewIntent: BatteryManageViewIntent) {
        when (viewIntent) {
            is BatteryManageViewIntent.WorkModeClick -> {
                // An index outside the list is ignored.
                val item = state.workModeItemList.getOrNull(viewIntent.position) ?: return
                // Tapping the device's current mode does nothing.
                if (item.isChecked) return
                // The row is kept in pendingWorkMode and the dialog shows its dialog texts in
                // place of title and description; nothing is written until
                // WorkModeDialogStartClick.
                if (item.needHint) {
                    pendingWorkMode = item
                    state = state.copy(
                        workModeItemDialogState = WorkModeDialogUiState(
                            showing = true,
                            item = item.copy(title = item.dialogTitle, workModeDesc = item.dialogContent)
                        )
                    )
                } else {
                    selectWorkMode(item.mode)
                }
            }

            is BatteryManageViewIntent.WorkModeDialogStartClick -> {
                // A start with no pending mode is ignored; clearing the field first makes each
                // prompt switch modes at most once.
                val item = pendingWorkMode ?: return
                pendingWorkMode = null
                // For example, dontRemind true stores needHint false for that mode and in its row,
                // so the next tap on that row switches without a prompt.
                viewIntent.showAgainChecked?.let { dontRemind ->
                    workModeDialogConfig.setWorkModeNeedHint(item.mode, !dontRemind)
                    state = state.copy(workModeItemList = state.workModeItemList.map {
                        if (it.mode == item.mode) it.copy(needHint = !dontRemind) else it
                    })
                }
                state = state.copy(workModeItemDialogState = state.workModeItemDialogState.copy(showing = false))
                selectWorkMode(item.mode)
            }

            BatteryManageViewIntent.WorkModeDialogDisappear -> {
                // Closing the dialog only hides it; no mode is written.
                state = state.copy(workModeItemDialogState = state.workModeItemDialogState.copy(showing = false))
            }

            BatteryManageViewIntent.RecordDurationClick -> {
                state = state.copy(recordDurationPickerShowing = true)
            }

            is BatteryManageViewIntent.RecordDurationPickerAffirm -> {
                // The picker closes in every case; an unchanged duration sends nothing.
                state = state.copy(recordDurationPickerShowing = false)
                val duration = viewIntent.duration ?: return
                // failed() returns Unit, so this shows the toast and leaves the branch.
                val current = batteryWorkMode ?: return failed()
                if (duration != current.recordDuration) {
                    updateWorkMode(current.copy(recordDuration = duration))
                }
            }

            BatteryManageViewIntent.RecordDurationPickerDisappear -> {
                state = state.copy(recordDurationPickerShowing = false)
            }

            is BatteryManageViewIntent.HumanoidSwitchChanged -> {
                // An event equal to the shown state sends nothing.
                if (viewIntent.isChecked == state.isHumanoidOpened) return
                if (viewIntent.isChecked) {
                    setHumanoidOpened(true)
                } else {
                    // turning it off is asked first
                    humanoidShutdownAffirmed = false
                    // Off shows at once, but nothing is written until the user confirms in the
                    // dialog.
                    state = state.copy(isHumanoidOpened = false, humanoidShutdownDialogShowing = true)
                }
            }

            BatteryManageViewIntent.HumanoidShutdownDialogAffirm -> {
                // Set before the dialog closes, so a Disappear that follows does not restore the
                // switch.
                humanoidShutdownAffirmed = true
                state = state.copy(humanoidShutdownDialogShowing = false)
                setHumanoidOpened(false)
            }

            BatteryManageViewIntent.HumanoidShutdownDialogDisappear -> {
                // Closed without confirming: the switch goes back to the device's value, or on
                // when that value is unknown.
                if (!humanoidShutdownAffirmed) {
                    state = state.copy(
                        isHumanoidOpened = detectionConfig?.humanoidDetectOpened ?: true,
                        humanoidShutdownDialogShowing = false
                    )
                }
                // Cleared so the next prompt starts unconfirmed.
                humanoidShutdownAffirmed = false
            }

            is BatteryManageViewIntent.ScreenAttrSwitchChanged -> setScreenAttrShow(viewIntent.isChecked)

            is BatteryManageViewIntent.DetectionSensitivitySelected -> setSensitivity(viewIntent.sensitivity)

            BatteryManageViewIntent.WorkModePlanClick -> {
                // The plan screen needs the confirmed mode; without one only the toast is sent.
                val current = batteryWorkMode ?: return failed()
                sendUiEffect(BatteryManageUiEffect.NavWorkModePlan(deviceItem, current))
            }

            BatteryManageViewIntent.BatteryLeftClick -> sendUiEffect(BatteryManageUiEffect.NavBatteryLeft)

            is BatteryManageViewIntent.BatteryWorkTasksResult -> applyWorkMode(viewIntent.batteryWorkMode)
        }
    }

    companion object {
        private const val TAG = "BatteryManageViewModel"
    }
}
