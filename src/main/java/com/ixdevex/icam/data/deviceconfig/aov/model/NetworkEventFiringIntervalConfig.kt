/*
 * An always-on-video device's minimum time between two reported events, in seconds.
 */
package com.ixdevex.icam.data.deviceconfig.aov.model

data class NetworkEventFiringIntervalConfig(
    val interval: Int,
)
