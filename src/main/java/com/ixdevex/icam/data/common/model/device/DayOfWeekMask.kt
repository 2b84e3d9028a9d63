/*
 * Repeat days as the device keeps them: one bit per day, Monday in bit 0 up to Sunday in bit 6
 * (0x7F is every day).
 */
package com.ixdevex.icam.data.common.model.device

import java.time.DayOfWeek

fun List<DayOfWeek>.toByteMask(): Byte {
    var mask = 0
    forEach { mask = mask or (1 shl (it.value - 1)) }
    return mask.toByte()
}

fun Byte.toDayOfWeekList(): List<DayOfWeek> {
    val mask = toInt()
    return DayOfWeek.entries.filter { mask and (1 shl (it.value - 1)) != 0 }
}
