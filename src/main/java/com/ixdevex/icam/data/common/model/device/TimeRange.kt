/*
 * Holds a parcelable pair of start and end times for use outside the device protocol. It offers a
 * compact text form and a full text form.
 */
package com.ixdevex.icam.data.common.model.device

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 외부용 - 시간범위
 */
@Parcelize
data class TimeRange(
    val from: Time,
    val to: Time
) : Parcelable {

    companion object {
        val ZERO = TimeRange(Time.ZERO, Time.ZERO)
    }

    fun toShortString(): String {
        return "${from.toShortString()} - ${to.toShortString()}"
    }

    override fun toString(): String {
        return "$from - $to"
    }
}
