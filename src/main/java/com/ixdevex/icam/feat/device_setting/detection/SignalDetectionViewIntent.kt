/*
 * What the user does on the signal check.
 */
package com.ixdevex.icam.feat.device_setting.detection

sealed class SignalDetectionViewIntent {
    object CompletedClick : SignalDetectionViewIntent()
    object PauseLoadVideo : SignalDetectionViewIntent()
    object RefreshClick : SignalDetectionViewIntent()
    object ResumeLoadVideo : SignalDetectionViewIntent()
}
