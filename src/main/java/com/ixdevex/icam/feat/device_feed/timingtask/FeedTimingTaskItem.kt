/*
 * One row of the feeding plan: when it feeds, how many portions, on which weekdays (1 = Monday ..
 * 7 = Sunday; none means every day), whether it is on, and the row's check-mode flags.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import android.os.Parcelable
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.feat.device_feed.R
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedTimingTaskItem(
    val time: Time = Time(8, 0, 0),
    val amount: Int = 1,
    val repeatDays: List<Int> = emptyList(),
    val isSwitched: Boolean = true,
    val isEditable: Boolean = false,
    val isChecked: Boolean = false,
) : Parcelable {

    /** The row shows its check box while the list is being edited. */
    @IgnoredOnParcel
    val isCheckMode: Boolean
        get() = isEditable

    /** Days and portions, e.g. "Monday、Friday · 2 portions". */
    @IgnoredOnParcel
    val description: String
        get() {
            val names = getResStrList(com.ixdevex.icam.data.common.R.array.weeks)
            val days = repeatDays.filter { it in 1..7 }.distinct().sorted()
            val dayText = if (days.isEmpty() || days.size == 7) {
                getResStr(R.string.feed_timing_every_day)
            } else {
                days.joinToString("、") { names[it - 1] }
            }
            return dayText + " · " + getResStr(R.string.feed_timing_copies, amount)
        }
}

fun List<FeedTimingTaskItem>.haveChecked() = any { it.isChecked }

/** True for an empty list. */
fun List<FeedTimingTaskItem>.isCheckedAll() = all { it.isChecked }
