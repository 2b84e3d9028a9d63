/*
 * What the feeding plan list sends to its view model: row taps and switches by position, the
 * title and bottom buttons, and the list handed back by the details screen.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

sealed class FeedTimingTasksViewIntent {
    data class TaskItemClick(val position: Int) : FeedTimingTasksViewIntent()
    data class TaskItemSwitchChanged(val position: Int, val isSwitched: Boolean) : FeedTimingTasksViewIntent()
    object BottomButtonClick : FeedTimingTasksViewIntent()
    object TitleLeftButtonClick : FeedTimingTasksViewIntent()
    object TitleRightButtonClick : FeedTimingTasksViewIntent()
    data class DetailsResult(val newList: List<FeedTimingTaskItem>) : FeedTimingTasksViewIntent()
}
