/*
 * State of the feeder control panel: device online, a feed in flight, the amount picker and its
 * bounds, and the voice call button.
 */
package com.ixdevex.icam.feat.device_feed.control

data class FeederControlUiState(
    val deviceOnline: Boolean = false,
    val isLoading: Boolean = false,
    val isManualFeeding: Boolean = false,
    val maxFeedAmount: Int = 5,
    val selectedAmount: Int = 1,
    val isVoiceCallOpened: Boolean = false,
) {
    /** The amount picker shows while a manual feed is being chosen. */
    val isFeedAmountPickerShowing: Boolean
        get() = isManualFeeding
}
