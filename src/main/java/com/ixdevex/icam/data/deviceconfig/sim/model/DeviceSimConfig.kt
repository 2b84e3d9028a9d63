/*
 * The SIM setting of a 4G device: which card is in use (status 1 external, 2 internal), its ICCID,
 * and the ICCID bytes as sent to the device (empty when switching cards).
 */
package com.ixdevex.icam.data.deviceconfig.sim.model

data class DeviceSimConfig(
    val status: Int,
    val iccId: String,
    val iccBuffer: ByteArray,
) {
    override fun equals(other: Any?): Boolean =
        other is DeviceSimConfig && status == other.status && iccId == other.iccId && iccBuffer.contentEquals(other.iccBuffer)

    override fun hashCode(): Int = (status * 31 + iccId.hashCode()) * 31 + iccBuffer.contentHashCode()
}
