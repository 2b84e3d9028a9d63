/*
 * The yard lamp's motion detector: status 1 on, 0 off (-1 unknown).
 */
package com.ixdevex.icam.data.device_yardlamp.model

data class LampDetectorSetting(
    val status: Int,
)
