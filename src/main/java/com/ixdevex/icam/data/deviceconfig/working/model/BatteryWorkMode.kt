/*
 * A parcelable battery work mode made of a mode, a record duration and its scheduled tasks.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BatteryWorkMode(
    val mode: WorkMode,
    val recordDuration: Int,
    val taskList: List<BatteryWorkTask>,
) : Parcelable
