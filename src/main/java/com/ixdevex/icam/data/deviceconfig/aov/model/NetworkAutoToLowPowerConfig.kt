/*
 * Whether an always-on-video device drops to low power by itself, and at which battery percentage.
 */
package com.ixdevex.icam.data.deviceconfig.aov.model

data class NetworkAutoToLowPowerConfig(
    val isEnabled: Boolean,
    val ratio: Int,
)
