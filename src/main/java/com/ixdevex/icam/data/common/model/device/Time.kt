/*
 * Holds a time of day in two forms. Time uses Int fields and is Parcelable for app use.
 * InstructTime uses unsigned bytes. The extensions convert between the two forms and to and from
 * four raw bytes.
 */
package com.ixdevex.icam.data.common.model.device

import android.os.Parcelable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.parcelize.Parcelize

@Parcelize
data class Time(
    val hour: Int,
    val minute: Int,
    val second: Int
): Parcelable {

    companion object {
        val ZERO = Time(0, 0, 0)
    }

    /**
     * Time(1, 2, 3) gives 3,600,000 + 120,000 + 3,000 = 3,723,000.
     */
    fun getMillisecond(): Int {
        return hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000
    }

    fun toShortString(): String {
        // Keeps the HH:mm part of toString, so 09:05:30 becomes 09:05.
        return toString().take(5)
    }

    override fun toString(): String {
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }
}

// Reads hour, minute, second and reserved bytes in order
fun ByteBuffer.getInstructTime(): InstructTime {
    // Advances the buffer position by four. It throws BufferUnderflowException if fewer than four
    // bytes remain.
    return InstructTime(get().toUByte(), get().toUByte(), get().toUByte(), get().toUByte())
}

fun InstructTime.toByteArray(): ByteArray {
    val buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
    buffer.put(hour.toByte())
    buffer.put(minute.toByte())
    buffer.put(second.toByte())
    buffer.put(reserved.toByte())
    return buffer.array()
}

fun InstructTime.toExternal(): Time {
    return Time(hour.toInt(), minute.toInt(), second.toInt())
}

fun Time.toInstruct(): InstructTime {
    // reserved takes its default of 0. Fields above 255 wrap, so 300 becomes 44.
    return InstructTime(hour.toUByte(), minute.toUByte(), second.toUByte())
}
