/*
 * The signal check is done: the screen closes and tells the guide behind it.
 */
package com.ixdevex.icam.feat.device_setting.detection

sealed class SignalDetectionUiEffect {
    object Completed : SignalDetectionUiEffect()
}
