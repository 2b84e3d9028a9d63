/*
 * Converts the detection and PIR settings to and from the device's little-endian layouts (two ints
 * for AI detection: type and status; sensitivity and a spare int for PIR), and between the device
 * form and the callers' form.
 */
@file:JvmName("DetectionConfigKt")

package com.ixdevex.icam.data.deviceconfig.detection.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The AI type the humanoid switch belongs to. */
private const val AI_TYPE_HUMANOID = 1

fun InstructDetectionConfig.toByteArray(): ByteArray =
    ByteBuffer.allocate(Int.SIZE_BYTES * 2).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(type)
        .putInt(status)
        .array()

/** Reads type and status; a reply shorter than eight bytes throws BufferUnderflowException. */
fun ByteArray.toInstructDetectionConfig(): InstructDetectionConfig =
    ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).run {
        InstructDetectionConfig(type = getInt(), status = getInt())
    }

fun InstructPirConfig.toByteArray(): ByteArray =
    ByteBuffer.allocate(Int.SIZE_BYTES * 2).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(sens)
        .array()

fun ByteArray.toInstructPirConfig(): InstructPirConfig =
    ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).run {
        InstructPirConfig(sens = getInt())
    }

fun InstructDetectionConfig.toExternal(): DetectionConfig =
    DetectionConfig(
        humanoidDetectOpened = status and DetectionConfig.HUMANOID_BIT != 0,
        status = status,
    )

/** The humanoid bit follows humanoidDetectOpened; the other bits are kept. */
fun DetectionConfig.toInstruct(): InstructDetectionConfig {
    val bits = if (humanoidDetectOpened) {
        status or DetectionConfig.HUMANOID_BIT
    } else {
        status and DetectionConfig.HUMANOID_BIT.inv()
    }
    return InstructDetectionConfig(type = AI_TYPE_HUMANOID, status = bits)
}

/** A level outside 0..3 reads as CLOSE. */
fun InstructPirConfig.toExternal(): PirConfig = PirConfig(PirSensitivity.of(sens) ?: PirSensitivity.CLOSE)

fun PirConfig.toInstruct(): InstructPirConfig = InstructPirConfig(sens.value)
