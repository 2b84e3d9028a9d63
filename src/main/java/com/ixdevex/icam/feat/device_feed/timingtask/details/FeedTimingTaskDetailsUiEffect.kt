/*
 * One-shot effects of the feeding plan editor: a toast, or finishing with the saved plan list.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem

sealed class FeedTimingTaskDetailsUiEffect {
    data class Toast(val msg: String) : FeedTimingTaskDetailsUiEffect()
    data class Finish(val result: List<FeedTimingTaskItem>) : FeedTimingTaskDetailsUiEffect()
}
