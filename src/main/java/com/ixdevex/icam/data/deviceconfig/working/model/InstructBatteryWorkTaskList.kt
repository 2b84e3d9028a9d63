/*
 * Holds the encoded task count next to the list of tasks.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

data class InstructBatteryWorkTaskList(
    val size: Int,
    val list: List<InstructBatteryWorkTask>,
)
