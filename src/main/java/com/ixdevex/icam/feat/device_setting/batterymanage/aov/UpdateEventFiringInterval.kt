/*
 * Writes the event firing interval for the device via the AOV repository. On failure the previous
 * config is restored in the view model field, its interval is copied back into the UI state, and a
 * toast is shown. Loading is then cleared regardless of outcome.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkEventFiringIntervalConfig

internal suspend fun AovBatteryManageViewModel.updateEventFiringInterval(
    interval: Int,
    oldEventFiringIntervalConfig: NetworkEventFiringIntervalConfig
) {
    // Only the raw interval is sent, and this function changes the eventFiringIntervalConfig field
    // only on failure.
    val result = aovRepository.setEventFiringIntervalConfig(device.uuid, interval)
    when (result) {
        is Result.Success -> {}
        is Result.Failed -> {
            // Roll back to the previous interval
            eventFiringIntervalConfig = oldEventFiringIntervalConfig
            setState(
                state.copy(
                    eventFiringIntervalConfig = eventFiringIntervalConfig.interval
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
