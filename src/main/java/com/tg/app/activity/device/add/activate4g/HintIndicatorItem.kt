/*
 * Holds a single color value for a banner indicator.
 */
package com.tg.app.activity.device.add.activate4g

data class HintIndicatorItem(
    val color: Int
)
