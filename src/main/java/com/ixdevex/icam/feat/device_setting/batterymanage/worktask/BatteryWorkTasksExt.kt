/*
 * Holds the work-mode argument key and helpers that count checked task items.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

const val ARG_BATTERY_WORK_MODE = "arg_battery_work_mode"

fun List<WorkTaskItem>.checkedSize() = filter { it.isChecked }.size

fun List<WorkTaskItem>.haveChecked() = find { it.isChecked } != null

/**
 * True for an empty list, since both counts are zero.
 */
fun List<WorkTaskItem>.isCheckedAll() = checkedSize() == this.size
