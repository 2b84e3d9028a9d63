/*
 * The feeder's wire layouts, little-endian. Config reply: max portions, tray capacity, max timed
 * tasks (ints). Task list: a count int, then 12 bytes per task: hour, minute, second, spare byte,
 * portions int, repeat day mask byte (Monday in bit 0), enabled byte, 2 spare bytes.
 */
@file:JvmName("FeedInstructKt")

package com.ixdevex.icam.data.device_feed.model

import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import java.nio.ByteBuffer
import java.nio.ByteOrder

private const val TASK_SIZE = 12

/** A short reply keeps the defaults (5 portions, tray of 5, 10 tasks) for the missing fields. */
fun ByteArray.toFeedConfig(): FeedConfig {
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    fun intAt(offset: Int, default: Int) = if (size >= offset + 4) buffer.getInt(offset) else default
    return FeedConfig(
        maxFeedAmount = intAt(0, 5),
        foodTrayCapacity = intAt(4, 5),
        maxTimingTask = intAt(8, FeedConfig.DEFAULT_MAX_TIMING_TASK),
    )
}

fun List<FeedTimingTask>.toByteArray(): ByteArray {
    val buffer = ByteBuffer.allocate(4 + size * TASK_SIZE).order(ByteOrder.LITTLE_ENDIAN)
    buffer.putInt(size)
    forEach {
        buffer.put(it.time.hour.toByte())
        buffer.put(it.time.minute.toByte())
        buffer.put(it.time.second.toByte())
        buffer.put(0)
        buffer.putInt(it.copies)
        buffer.put(it.repeat.toByteMask())
        buffer.put(if (it.enabled) 1 else 0)
        buffer.putShort(0)
    }
    return buffer.array()
}

/** Reads up to count tasks while whole tasks remain; a short reply reads as no tasks. */
fun ByteArray.toFeedTimingTasks(): List<FeedTimingTask> {
    if (size < 4) return emptyList()
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    val count = buffer.getInt()
    val list = mutableListOf<FeedTimingTask>()
    while (list.size < count && buffer.remaining() >= TASK_SIZE) {
        val time = Time(buffer.get().toInt() and 0xFF, buffer.get().toInt() and 0xFF, buffer.get().toInt() and 0xFF)
        buffer.get()
        val copies = buffer.getInt()
        val repeat = buffer.get().toDayOfWeekList()
        val enabled = buffer.get().toInt() != 0
        buffer.getShort()
        list.add(FeedTimingTask(time, copies, repeat, enabled))
    }
    return list
}
