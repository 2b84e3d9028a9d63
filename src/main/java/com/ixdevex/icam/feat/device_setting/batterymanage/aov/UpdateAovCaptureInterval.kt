/*
 * Pushes a new AOV capture interval for the current device through the repository. If the call
 * fails, it restores the previous config in both the view model field and the UI state, then shows
 * a toast. The loading flag is cleared in both cases.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAovCaptureIntervalConfig

internal suspend fun AovBatteryManageViewModel.updateAovCaptureInterval(
    interval: Int,
    oldAovCaptureIntervalConfig: NetworkAovCaptureIntervalConfig
) {
    val result = aovRepository.setCaptureIntervalConfig(device.uuid, interval)
    when (result) {
        is Result.Success -> {}
        is Result.Failed -> {
            // Roll back to the previous interval
            aovCaptureIntervalConfig = oldAovCaptureIntervalConfig
            setState(
                state.copy(
                    captureIntervalConfig = aovCaptureIntervalConfig.interval
                )
            )
            sendUiEffect(
                AovBatteryManageUiEffect.Toast(getResStr(R.string.device_name_changed_failure))
            )
        }
    }
    // This runs after either branch, so the loading indicator is cleared whether the write
    // succeeded or failed.
    setState(
        state.copy(
            loading = false
        )
    )
}
