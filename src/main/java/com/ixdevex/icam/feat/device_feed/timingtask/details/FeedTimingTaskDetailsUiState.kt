/*
 * State of the feeding plan editor: the time and portions of the plan, the weekdays it repeats
 * on, the two pickers and loading.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.device_feed.model.DateItem

data class FeedTimingTaskDetailsUiState(
    val time: Time = Time(8, 0, 0),
    val amount: Int = 1,
    val maxFeedAmount: Int = 5,
    val repeatList: List<DateItem> = emptyList(),
    val isTimePickerShowing: Boolean = false,
    val isFeedAmountPickerShowing: Boolean = false,
    val isLoading: Boolean = false,
)
