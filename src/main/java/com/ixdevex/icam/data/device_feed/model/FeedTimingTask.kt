/*
 * A timed feeding: the time of day, the portions, the repeat days and whether it is on.
 */
package com.ixdevex.icam.data.device_feed.model

import android.os.Parcelable
import com.ixdevex.icam.data.common.model.device.Time
import java.time.DayOfWeek
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedTimingTask(
    val time: Time,
    val copies: Int,
    val repeat: List<DayOfWeek>,
    val enabled: Boolean,
) : Parcelable
