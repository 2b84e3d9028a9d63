/*
 * One portion-count option of the simple feeder screen and whether it is selected.
 */
package com.ixdevex.icam.feat.device_feed.simple

data class CopiesItem(
    val copies: Int,
    val selected: Boolean = false,
) {
    val isSelected: Boolean
        get() = selected
}
