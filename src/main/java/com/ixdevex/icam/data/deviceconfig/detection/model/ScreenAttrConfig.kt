/*
 * Mutable holder for a screen attribute alarm value that defaults to zero.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class ScreenAttrConfig(
    var alarm: Int = 0,
)
