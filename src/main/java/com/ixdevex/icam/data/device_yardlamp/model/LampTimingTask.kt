/*
 * A timed yard lamp switch: at formTime the lamp lights up (isLightUp) or goes off, on the given
 * weeks (day labels as the week picker gives them; none means every day).
 */
package com.ixdevex.icam.data.device_yardlamp.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class LampTimingTask(
    val formTime: LampTime = LampTime(18, 0),
    val isLightUp: Boolean = true,
    val weeks: List<String> = emptyList(),
) : Parcelable {

    @IgnoredOnParcel
    val weeksDescription: String
        get() = weeks.joinToString(" ")

    fun syncByLightUp(lightUp: Boolean): LampTimingTask = copy(isLightUp = lightUp)

    fun syncByWeeks(weeks: List<String>): LampTimingTask = copy(weeks = weeks)
}

/** A time of day; formatting gives "HH:mm". */
@Parcelize
data class LampTime(
    val hour: Int,
    val minute: Int,
) : Parcelable {

    @IgnoredOnParcel
    val formatting: String
        get() = "%02d:%02d".format(hour, minute)

    /** Takes "H:m" (for example "7:5" or "07:05"); text that is not such a time keeps this time. */
    fun syncByFormatTime(text: String): LampTime {
        val parts = text.split(":")
        val hour = parts.getOrNull(0)?.trim()?.toIntOrNull()
        val minute = parts.getOrNull(1)?.trim()?.toIntOrNull()
        if (hour == null || minute == null || hour !in 0..23 || minute !in 0..59) {
            return this
        }
        return LampTime(hour, minute)
    }
}

/**
 * Whether task clashes with one of tasks: the same time on a shared day (a task with no weeks
 * runs every day, so it shares every day).
 */
fun overlapIn(tasks: List<LampTimingTask>, task: LampTimingTask): Boolean =
    tasks.any { other ->
        other.formTime == task.formTime &&
            (other.weeks.isEmpty() || task.weeks.isEmpty() || other.weeks.any { it in task.weeks })
    }
