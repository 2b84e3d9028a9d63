/*
 * Writes the auto-to-low-power config to the device through the AOV repository. On failure it puts
 * the old config back into the view model field, copies its enabled flag and ratio into the UI
 * state, and shows a toast. Loading is cleared afterwards in every case.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAutoToLowPowerConfig

internal suspend fun AovBatteryManageViewModel.updateAutoToLowPowerConfig(
    config: NetworkAutoToLowPowerConfig,
    oldAutoToLowPowerConfig: NetworkAutoToLowPowerConfig
) {
    val result = aovRepository.setAutoToLowPowerConfig(device.uuid, config)
    when (result) {
        is Result.Success -> {}
        is Result.Failed -> {
            // Roll back to the previous low power config
            autoToLowPowerConfig = oldAutoToLowPowerConfig
            // Both state fields are read from the restored field, so the UI shows the old config
            // again.
            setState(
                state.copy(
                    autoToLowPowerThresholdConfig = autoToLowPowerConfig.isEnabled,
                    autoToLowPowerThresholdConfigRatio = autoToLowPowerConfig.ratio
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
