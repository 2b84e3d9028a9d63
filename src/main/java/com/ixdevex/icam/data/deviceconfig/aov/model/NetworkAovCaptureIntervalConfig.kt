/*
 * An always-on-video device's picture capture interval in seconds.
 */
package com.ixdevex.icam.data.deviceconfig.aov.model

data class NetworkAovCaptureIntervalConfig(
    val interval: Int,
)
