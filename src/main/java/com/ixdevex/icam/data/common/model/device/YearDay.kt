/*
 * Parcelable calendar date for external use, printed as a zero-padded year-month-day string that
 * toLocalDate parses.
 */
package com.ixdevex.icam.data.common.model.device

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 외부용 - 일
 */
@Parcelize
data class YearDay(
    val year: Int,
    val month: Int,
    val day: Int
) : Parcelable {

    override fun toString(): String {
        return "%04d-%02d-%02d".format(year, month, day)
    }
}
