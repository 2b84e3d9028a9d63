/*
 * A reading companion's sitting reminder: remind after sitremindTime minutes (0 is off). On the
 * wire (0x9060 / 0x9062) the minutes int and a spare int, little-endian.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetWorkEnterSitConfig(
    val sitremindTime: Int,
) {
    fun toByteArray(): ByteArray =
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(sitremindTime).array()

    companion object {
        @JvmStatic
        fun fromByteArray(data: ByteArray?): NetWorkEnterSitConfig {
            if (data == null || data.size < 4) return NetWorkEnterSitConfig(0)
            return NetWorkEnterSitConfig(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0))
        }
    }
}
