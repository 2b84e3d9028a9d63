/*
 * Converts battery work-mode settings between the device instruction form and the app's model, in
 * both directions. The mode code is looked up in WorkMode, each task is mapped one by one, repeat
 * days travel as a byte mask and the enabled flag as an int.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import com.ixdevex.icam.core.common.util.parse
import com.ixdevex.icam.core.common.util.toInt
import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import com.ixdevex.icam.data.common.model.device.toExternal
import com.ixdevex.icam.data.common.model.device.toInstruct

/**
 * Device instruction - power supply and electricity.
 */
fun InstructBatteryWorkMode.toExternal(): BatteryWorkMode {
    // Codes outside 0 to 5 become USER_DEFINED, so writing such a config back sends code 3.
    return BatteryWorkMode(
        mode = WorkMode.of(mode) ?: WorkMode.USER_DEFINED,
        recordDuration = videoRecordDuration,
        taskList = taskList.list.toExternalList()
    )
}

fun List<InstructBatteryWorkTask>.toExternalList(): List<BatteryWorkTask> {
    return map { it.toExternal() }
}

fun BatteryWorkMode.toInstruct(): InstructBatteryWorkMode {
    return InstructBatteryWorkMode(
        mode = mode.value,
        videoRecordDuration = recordDuration,
        taskList = InstructBatteryWorkTaskList(
            taskList.size,
            taskList.toInstructList()
        )
    )
}

fun List<BatteryWorkTask>.toInstructList(): List<InstructBatteryWorkTask> {
    return map { it.toInstruct() }
}

fun BatteryWorkTask.toInstruct(): InstructBatteryWorkTask {
    return InstructBatteryWorkTask(
        timeRange = timeRange.toInstruct(),
        repeat = repeat.toByteMask().toUInt(),
        enabled = enabled.toInt()
    )
}

fun InstructBatteryWorkTask.toExternal(): BatteryWorkTask {
    return BatteryWorkTask(
        timeRange = timeRange.toExternal(),
        repeat = repeat.toByte().toDayOfWeekList(),
        enabled = Boolean.parse(enabled)
    )
}
