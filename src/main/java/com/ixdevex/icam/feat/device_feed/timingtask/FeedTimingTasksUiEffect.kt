/*
 * One-shot effects of the feeding plan list: close, toast, or open a plan's details (a position to
 * edit one, none to add one).
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

sealed class FeedTimingTasksUiEffect {
    object Finish : FeedTimingTasksUiEffect()
    data class Toast(val msg: String) : FeedTimingTasksUiEffect()
    data class NavTaskDetails(
        val deviceItem: DeviceItem,
        val feedConfig: FeedConfig,
        val tasks: List<FeedTimingTaskItem>,
        val updatePosition: Int? = null,
    ) : FeedTimingTasksUiEffect()
}
