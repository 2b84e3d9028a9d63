/*
 * Which end of the task's time range the time picker sets.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

enum class TimePickerTarget {
    FROM_TIME,
    TO_TIME,
}
