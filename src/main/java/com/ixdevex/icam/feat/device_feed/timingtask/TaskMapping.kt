/*
 * Converts between the device's feeding plans and the rows the plan screens show. Repeat days are
 * DayOfWeek on the device side and day numbers (1 = Monday) on the row.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import com.ixdevex.icam.data.device_feed.model.FeedTimingTask
import java.time.DayOfWeek

fun List<FeedTimingTaskItem>.toTaskList(): List<FeedTimingTask> = map {
    FeedTimingTask(
        time = it.time,
        copies = it.amount,
        repeat = it.repeatDays.filter { day -> day in 1..7 }.distinct().sorted().map { day -> DayOfWeek.of(day) },
        enabled = it.isSwitched,
    )
}

fun List<FeedTimingTask>.toTaskItemList(): List<FeedTimingTaskItem> = map {
    FeedTimingTaskItem(
        time = it.time,
        amount = it.copies,
        repeatDays = it.repeat.map { day -> day.value },
        isSwitched = it.enabled,
    )
}
