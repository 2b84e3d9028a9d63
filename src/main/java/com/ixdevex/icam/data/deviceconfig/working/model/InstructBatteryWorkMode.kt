/*
 * The integer form of a battery work mode, which is the form written to and read from bytes.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

data class InstructBatteryWorkMode(
    val mode: Int,
    val videoRecordDuration: Int,
    val taskList: InstructBatteryWorkTaskList,
)
