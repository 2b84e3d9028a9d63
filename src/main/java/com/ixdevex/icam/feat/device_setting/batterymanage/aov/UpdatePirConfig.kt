/*
 * Sends the PIR config held in the view model to the device. On failure the old config and its
 * sensitivity are restored and a toast is shown. Loading is cleared on either outcome.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig

internal suspend fun AovBatteryManageViewModel.updatePirConfig(oldPirConfig: PirConfig) {
    // This uses the pirConfig field, so the field must already hold the new value when this runs.
    val result = detectionRepository.setPirConfig(device.uuid, pirConfig)
    when (result) {
        is Result.Success -> {}
        is Result.Failed -> {
            // Roll back to the previous PIR config
            pirConfig = oldPirConfig
            setState(
                state.copy(
                    pirSens = oldPirConfig.sens
                )
            )
            sendUiEffect(
                AovBatteryManageUiEffect.Toast(getResStr(R.string.device_name_changed_failure))
            )
        }
    }
    setState(
        state.copy(
            loading = false
        )
    )
}
