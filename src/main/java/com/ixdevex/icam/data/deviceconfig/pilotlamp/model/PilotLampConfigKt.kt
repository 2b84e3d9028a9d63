/*
 * The pilot lamp setting on the wire: status int (1 on, 0 off) and a spare int, little-endian.
 */
@file:JvmName("PilotLampConfigKt")

package com.ixdevex.icam.data.deviceconfig.pilotlamp.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun InstructPilotLampConfig.toByteArray(): ByteArray =
    ByteBuffer.allocate(Int.SIZE_BYTES * 2).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(status)
        .array()

/** A missing or short reply reads as status 0 (off). */
fun ByteArray?.toInstructPilotLampConfig(): InstructPilotLampConfig {
    if (this == null || size < Int.SIZE_BYTES) {
        return InstructPilotLampConfig(0)
    }
    return InstructPilotLampConfig(ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).getInt())
}

fun InstructPilotLampConfig.toExternal(): PilotLampConfig = PilotLampConfig(isOpened = status != 0)

fun PilotLampConfig.toInstruct(): InstructPilotLampConfig = InstructPilotLampConfig(if (isOpened) 1 else 0)
