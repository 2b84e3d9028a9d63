/*
 * Parses the device's reply to the record-days instruction: a little-endian int count, then one
 * four-byte year-day per day. A missing or short reply gives the days that fit.
 */
package com.ixdevex.icam.data.devicerecording.video.model

import com.ixdevex.icam.data.common.model.device.InstructYearDay
import com.ixdevex.icam.data.common.model.device.toInstructYearDay
import java.nio.ByteBuffer
import java.nio.ByteOrder

fun ByteArray?.toInstructSDVideoRecorded(): InstructSDVideoRecorded {
    if (this == null || size < Int.SIZE_BYTES) {
        return InstructSDVideoRecorded(0, emptyList())
    }
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    val count = buffer.getInt()
    val days = ArrayList<InstructYearDay>()
    while (days.size < count && buffer.remaining() >= 4) {
        val bytes = ByteArray(4)
        buffer.get(bytes)
        days.add(bytes.toInstructYearDay())
    }
    return InstructSDVideoRecorded(count, days)
}
