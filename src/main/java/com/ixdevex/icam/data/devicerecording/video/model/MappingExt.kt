/*
 * Converts year-day values between the instruction form, which uses unsigned fields, and the
 * external form, which uses Int fields, one item at a time.
 */
package com.ixdevex.icam.data.devicerecording.video.model

import com.ixdevex.icam.data.common.model.device.InstructYearDay
import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.model.device.toInstruct

fun List<InstructYearDay>.toExternalList() = this.map(InstructYearDay::toExternal)

fun List<YearDay>.toInstructList() = this.map(YearDay::toInstruct)

fun InstructYearDay.toExternal() = YearDay(
    year.toInt(),
    month.toInt(),
    day.toInt()
)

/**
 * Narrowing keeps only the low bits: a month of 257 becomes 1 as a UByte, and a year above 65535
 * wraps as a UShort.
 */
fun YearDay.toInstruct() = InstructYearDay(
    year.toUShort(),
    month.toUByte(),
    day.toUByte()
)
