/*
 * A parcelable battery work schedule entry with a time range, the days it repeats on and an
 * enabled flag.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import android.os.Parcelable
import com.ixdevex.icam.data.common.model.device.TimeRange
import java.time.DayOfWeek
import kotlinx.parcelize.Parcelize

@Parcelize
data class BatteryWorkTask(
    val timeRange: TimeRange,
    val repeat: List<DayOfWeek>,
    val enabled: Boolean,
) : Parcelable
