/*
 * Converts ScreenAttrConfig to and from little-endian bytes for device instructions.
 */
@file:JvmName("ScreenAttrConfigKt")

package com.ixdevex.icam.data.deviceconfig.detection.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Allocates eight bytes but writes only alarm into the first four, so the rest stay zero; alarm 1
 * gives 01 00 00 00 00 00 00 00.
 */
fun ScreenAttrConfig.toByteArray(): ByteArray =
    ByteBuffer.allocate(Int.SIZE_BYTES + Int.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN)
        .apply {
            putInt(alarm)
        }
        .array()

/**
 * Reads only the first four bytes as alarm and ignores the rest; fewer than four bytes makes
 * getInt throw BufferUnderflowException.
 */
fun ByteArray.toInstructScreenAttrConfig(): ScreenAttrConfig =
    ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
        .run {
            ScreenAttrConfig(getInt())
        }
