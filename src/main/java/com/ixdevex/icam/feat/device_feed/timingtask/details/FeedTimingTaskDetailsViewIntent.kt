/*
 * What the feeding plan editor sends to its view model: row taps, picker answers and dismissals,
 * and the save button.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

sealed class FeedTimingTaskDetailsViewIntent {
    object TimeClick : FeedTimingTaskDetailsViewIntent()
    data class TimePickerConfirm(val hour: String, val minute: String) : FeedTimingTaskDetailsViewIntent()
    object TimePickerDisappear : FeedTimingTaskDetailsViewIntent()
    object FeedAmountClick : FeedTimingTaskDetailsViewIntent()
    data class FeedAmountPickerAffirm(val amount: Int) : FeedTimingTaskDetailsViewIntent()
    object FeedAmountPickerDisappear : FeedTimingTaskDetailsViewIntent()
    data class DateItemClick(val position: Int) : FeedTimingTaskDetailsViewIntent()
    object TitleRightButtonClick : FeedTimingTaskDetailsViewIntent()
}
