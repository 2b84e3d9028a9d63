/*
 * What a feeder allows: the most portions one feed may give, the food tray capacity in portions
 * and how many timed feeding tasks it keeps.
 */
package com.ixdevex.icam.data.device_feed.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedConfig(
    val maxFeedAmount: Int,
    val foodTrayCapacity: Int,
    val maxTimingTask: Int = DEFAULT_MAX_TIMING_TASK,
) : Parcelable {
    companion object {
        const val DEFAULT_MAX_TIMING_TASK = 10
    }
}
