/*
 * State of the feeding plan list: the rows, edit (maintenance) mode, loading, and whether the
 * first fetch has ended.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

data class FeedTimingTasksUiState(
    val tasks: MutableList<FeedTimingTaskItem> = mutableListOf(),
    val isMaintained: Boolean = false,
    val isLoading: Boolean = false,
    val isInitialized: Boolean = false,
) {
    val isFetched: Boolean
        get() = isInitialized
}
