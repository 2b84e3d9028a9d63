/*
 * What the signal check shows: checking, failed, the strength found, and the device's video.
 */
package com.ixdevex.icam.feat.device_setting.detection

import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength
import com.tg.data.bean.DeviceItem

sealed class SignalDetectionUiState {
    object Loading : SignalDetectionUiState()
    object Failed : SignalDetectionUiState()
    data class Succeed(val signalStrength: SignalStrength, val imagePath: String) : SignalDetectionUiState()
    data class StartLoadVideo(val deviceItem: DeviceItem) : SignalDetectionUiState()
    object PauseLoadVideo : SignalDetectionUiState()
    object ResumeLoadVideo : SignalDetectionUiState()
}
