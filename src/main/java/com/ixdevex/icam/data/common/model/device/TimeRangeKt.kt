/*
 * Reads, writes and converts time ranges between the protocol type InstructTimeRange and the
 * external TimeRange, handling each end with the matching Time conversion.
 */
package com.ixdevex.icam.data.common.model.device

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * TimeRange 추출 (Internal)
 */
val ByteBuffer.instructTimeRange: InstructTimeRange
    get() {
        // Each instructTime read advances the buffer, so the start must be read before the end.
        val from = getInstructTime()
        val to = getInstructTime()

        return InstructTimeRange(from, to)
    }

/**
 * TimeRange to ByteArray
 */
fun InstructTimeRange.toByteArray(): ByteArray {
    // put throws if the two encoded ends together need more than eight bytes.
    return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).run {
        put(from.toByteArray())
        put(to.toByteArray())

        array()
    }
}

/**
 * TimeRange 변환 (Internal -> External)
 */
fun InstructTimeRange.toExternal(): TimeRange {
    return TimeRange(
        from = from.toExternal(),
        to = to.toExternal()
    )
}

/**
 * TimeRange 변환 (External -> Internal)
 */
fun TimeRange.toInstruct(): InstructTimeRange {
    return InstructTimeRange(
        from = from.toInstruct(),
        to = to.toInstruct()
    )
}
