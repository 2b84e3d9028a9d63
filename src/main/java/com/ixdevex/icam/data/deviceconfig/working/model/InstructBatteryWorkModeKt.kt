/*
 * Converts battery work modes to and from little-endian bytes. The layout is two ints for mode and
 * record duration, then a count int, then one 16-byte block per task. Encoders build nested arrays
 * from the task level upward. Decoders read in sequence from one shared buffer, so field order
 * must match on both sides.
 */
@file:JvmName("InstructBatteryWorkModeKt")

package com.ixdevex.icam.data.deviceconfig.working.model

import com.ixdevex.icam.data.common.model.device.instructTimeRange
import com.ixdevex.icam.data.common.model.device.toByteArray
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The total is 8 header bytes plus the encoded list; for example, a list with a size of 2 gives 8
 * + 4 + 32 = 44 bytes.
 */
fun InstructBatteryWorkMode.toByteArray(): ByteArray {
    val byteArray = taskList.toByteArray()
    return ByteBuffer.allocate(Int.SIZE_BYTES * 2 + byteArray.size)
        .order(ByteOrder.LITTLE_ENDIAN)
        .apply {
            putInt(mode)
            putInt(videoRecordDuration)
            put(byteArray)
        }.array()
}

fun ByteArray.toInstructBatteryWorkMode(): InstructBatteryWorkMode {
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    return buffer.getInstructBatteryWorkMode()
}

/**
 * Each read advances the buffer position, so the argument order written here is the byte order of
 * the format.
 */
fun ByteBuffer.getInstructBatteryWorkMode(): InstructBatteryWorkMode {
    return InstructBatteryWorkMode(
        mode = getInt(),
        videoRecordDuration = getInt(),
        taskList = getInstructBatteryWorkTaskList(),
    )
}

fun InstructBatteryWorkTaskList.toByteArray(): ByteArray {
    // Capacity comes from the size field, with 4 bytes for the count plus 16 per task.
    return ByteBuffer.allocate(size * 16 + 4)
        .order(ByteOrder.LITTLE_ENDIAN)
        .apply {
            putInt(size)
            put(list.toByteArray())
        }.array()
}

fun ByteBuffer.getInstructBatteryWorkTaskList(): InstructBatteryWorkTaskList {
    return InstructBatteryWorkTaskList(
        size = getInt(),
        list = getInstructBatteryWorkTasks(),
    )
}

// Each encoded task takes 16 bytes: time range, repeat and enabled.
fun List<InstructBatteryWorkTask>.toByteArray(): ByteArray {
    val buffer = ByteBuffer.allocate(size * 16).order(ByteOrder.LITTLE_ENDIAN)
    forEach { buffer.put(it.toByteArray()) }
    return buffer.array()
}

fun ByteBuffer.getInstructBatteryWorkTasks(): List<InstructBatteryWorkTask> {
    val list = mutableListOf<InstructBatteryWorkTask>()
    // Tasks are read until fewer than 16 bytes remain, so the list length follows the remaining
    // bytes, not the decoded size.
    while (remaining() >= 16) {
        list.add(getInstructBatteryWorkTask())
    }
    return list
}

fun InstructBatteryWorkTask.toByteArray(): ByteArray {
    return ByteBuffer.allocate(16)
        .order(ByteOrder.LITTLE_ENDIAN)
        .apply {
            put(timeRange.toByteArray())
            // The unsigned repeat value is stored as its Int bit pattern, and decoding turns it
            // back with toUInt.
            putInt(repeat.toInt())
            putInt(enabled)
        }.array()
}

fun ByteBuffer.getInstructBatteryWorkTask(): InstructBatteryWorkTask {
    return InstructBatteryWorkTask(
        timeRange = instructTimeRange,
        repeat = getInt().toUInt(),
        enabled = getInt(),
    )
}
