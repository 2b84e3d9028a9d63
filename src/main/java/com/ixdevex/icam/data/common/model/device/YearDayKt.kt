/*
 * Packs dates into a four-byte little-endian protocol layout, unpacks them, and converts between
 * protocol, external and LocalDate forms.
 */
@file:JvmName("YearDayKt")

package com.ixdevex.icam.data.common.model.device

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate

/**
 * YearDay to ByteArray
 */
fun InstructYearDay.toByteArray(): ByteArray {
    return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).run {
        // The layout is a two-byte year followed by one byte each for month and day, so larger
        // values are truncated.
        putShort(year.toShort())
        put(month.toByte())
        put(day.toByte())

        array()
    }
}

/**
 * ByteArray to YearDay
 */
fun ByteArray.toInstructYearDay(): InstructYearDay {
    // The array needs at least four bytes, or the reads throw BufferUnderflowException.
    return ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).run {
        // Values are read as unsigned so that a year above 32767 or a byte above 127 keeps its
        // size instead of turning negative.
        val year = getShort().toUShort()
        val month = get().toUByte()
        val day = get().toUByte()

        InstructYearDay(year, month, day)
    }
}

/**
 * YearDay 배열을 날짜 배열로 변환
 */
fun List<YearDay>.toLocalDateList(): List<LocalDate> {
    return this.map { it.toLocalDate() }
}

/**
 * YearDay 변환 (Internal -> External)
 */
fun InstructYearDay.toExternal(): YearDay {
    return YearDay(
        year = year.toInt(),
        month = month.toInt(),
        day = day.toInt()
    )
}

/**
 * YearDay 변환 (External -> Internal)
 */
fun YearDay.toInstruct(): InstructYearDay {
    return InstructYearDay(
        year = year.toUShort(),
        month = month.toByte().toUByte(),
        day = day.toByte().toUByte()
    )
}

/**
 * YearDay 변환 (External -> LocalDate)
 */
fun YearDay.toLocalDate(): LocalDate {
    // parse throws on an impossible date, such as month 13.
    return LocalDate.parse(this.toString())
}
