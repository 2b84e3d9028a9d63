/*
 * One day row of a timed task's repeat list: its label and whether the task repeats on it.
 */
package com.ixdevex.icam.data.device_feed.model

data class DateItem(
    val name: String,
    val isRepeat: Boolean,
)
