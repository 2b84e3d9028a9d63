/*
 * One task in integer form: time range, repeat value as UInt and enabled flag as Int.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import com.ixdevex.icam.data.common.model.device.InstructTimeRange

data class InstructBatteryWorkTask(
    val timeRange: InstructTimeRange,
    val repeat: UInt,
    val enabled: Int,
)
