/*
 * Calendar date held in unsigned fields: a two-byte year, and one byte each for month and day.
 */
package com.ixdevex.icam.data.common.model.device

data class InstructYearDay(
    val year: UShort,
    val month: UByte,
    val day: UByte
)
