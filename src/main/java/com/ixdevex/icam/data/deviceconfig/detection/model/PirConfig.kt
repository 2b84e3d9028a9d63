/*
 * Carries the PIR sensitivity level for a device's detection settings.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class PirConfig(
    val sens: PirSensitivity,
)
