/*
 * What the feeder control panel sends to its view model: button clicks, the amount picker's
 * answer or dismissal, and the view pausing.
 */
package com.ixdevex.icam.feat.device_feed.control

sealed class FeederControlViewIntent {
    object ManualFeedingClick : FeederControlViewIntent()
    data class FeedAmountPickerAffirm(val amount: Int) : FeederControlViewIntent()
    object FeedAmountPickerDisappear : FeederControlViewIntent()
    object SettingButtonClick : FeederControlViewIntent()
    object MicrophoneButtonClick : FeederControlViewIntent()
    object OnPause : FeederControlViewIntent()
    object TimingButtonClick : FeederControlViewIntent()
    object RecordsButtonClick : FeederControlViewIntent()
}
