/*
 * Text forms of a plan's time: "HH:mm", and the hour and minute as the time picker lists them.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import com.ixdevex.icam.data.common.model.device.Time

val Time.shortTime: String
    get() = toShortString()

fun Time.shortTime(): String = toShortString()

/** ["08", "30"] for 08:30. */
val Time.timeArray: Array<String>
    get() = arrayOf(String.format("%02d", hour), String.format("%02d", minute))
