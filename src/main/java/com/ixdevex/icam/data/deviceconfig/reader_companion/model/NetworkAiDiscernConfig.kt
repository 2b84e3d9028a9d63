/*
 * A reading companion's AI recognition setting (commands 0x348 / 0x34A): whether recognised
 * objects are framed in the picture (showBox 1) and the AI type. Little-endian ints.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkAiDiscernConfig(
    val type: Int,
    val showBox: Int,
) {
    fun toByteArray(): ByteArray =
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(showBox).array()

    companion object {
        /** Missing fields read as 0. */
        @JvmStatic
        fun fromByteArray(data: ByteArray): NetworkAiDiscernConfig {
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
            return NetworkAiDiscernConfig(
                type = if (data.size >= 4) buffer.getInt(0) else 0,
                showBox = if (data.size >= 8) buffer.getInt(4) else 0,
            )
        }
    }
}
