/*
 * The call form of isCheckedAll that the view model uses.
 */
@file:JvmName("FeedTimingTasksChecks")

package com.ixdevex.icam.feat.device_feed.timingtask

fun isCheckedAll(tasks: List<FeedTimingTaskItem>) = tasks.isCheckedAll()
