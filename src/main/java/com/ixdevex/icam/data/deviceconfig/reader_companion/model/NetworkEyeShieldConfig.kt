/*
 * A reading companion's eye-protection light (commands 0x9018 / 0x901A): eyelightSwitch 1 on, 0 off,
 * then a spare int. Little-endian.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkEyeShieldConfig(
    val eyelightSwitch: Int,
) {
    fun toByteArray(): ByteArray =
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(eyelightSwitch).array()

    companion object {
        /** A missing or short reply reads as off. */
        @JvmStatic
        fun fromByteArray(data: ByteArray?): NetworkEyeShieldConfig {
            if (data == null || data.size < 4) return NetworkEyeShieldConfig(0)
            return NetworkEyeShieldConfig(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0))
        }
    }
}
