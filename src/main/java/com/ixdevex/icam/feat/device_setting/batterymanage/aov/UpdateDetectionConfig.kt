/*
 * Sends the detection config already held in the view model to the device. A failure restores the
 * old config and its humanoid detection switch and shows a toast. Loading is then cleared either
 * way.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.welveto.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectConfig

internal suspend fun AovBatteryManageViewModel.updateDetectionConfig(
    oldDetectConfig: DetectConfig
) {
    // This sends the detectConfig field rather than a parameter, so the caller must store the new
    // config there before calling.
    val result = detectionRepository.setDetectionConfig(device.uuid, detectConfig)
    when (result) {
        is Result.Success -> {}
        is Result.Failed -> {
            // Roll back to the previous detection config
            detectConfig = oldDetectConfig
            setState(
                state.copy(
                    humanoidDetectOpened = oldDetectConfig.humanoidDetectOpened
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
