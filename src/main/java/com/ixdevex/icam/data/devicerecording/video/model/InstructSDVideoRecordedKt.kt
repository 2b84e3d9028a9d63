/*
 * Decodes the record-days reply: a little-endian count int, then one four-byte InstructYearDay per
 * day. Days are read while bytes remain, up to the count.
 */
@file:JvmName("InstructSDVideoRecordedKt")

package com.ixdevex.icam.data.devicerecording.video.model

import com.ixdevex.icam.data.common.model.device.InstructYearDay
import com.ixdevex.icam.data.common.model.device.toInstructYearDay
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A missing or short reply reads as no days. */
fun ByteArray?.toInstructSDVideoRecorded(): InstructSDVideoRecorded {
    if (this == null || size < Int.SIZE_BYTES) {
        return InstructSDVideoRecorded(0, emptyList())
    }
    val count = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).getInt(0)
    val days = mutableListOf<InstructYearDay>()
    var offset = Int.SIZE_BYTES
    while (days.size < count && offset + 4 <= size) {
        days.add(copyOfRange(offset, offset + 4).toInstructYearDay())
        offset += 4
    }
    return InstructSDVideoRecorded(count, days)
}
