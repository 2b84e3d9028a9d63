/*
 * Reads and switches a 4G device's SIM card through DeviceClient. Set (0x9050): status int, then
 * the ICCID bytes; read back with 0x9052, answered in the same layout (the ICCID as ASCII, padded
 * with zeros).
 */
package com.ixdevex.icam.data.deviceconfig.sim

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

class DeviceSimRepository @Inject constructor(
    private val deviceClient: DeviceClient,
) {

    /** Success with null data when the device answers without a status. */
    suspend fun getSimConfig(uuid: String): Result<DeviceSimConfig?> {
        val response = deviceClient.get(uuid, TCI_CMD_GET_SIM)
        if (!response.isSuccessful) {
            return response.toResultFailed()
        }
        val data = response.data ?: ByteArray(0)
        if (data.size < Int.SIZE_BYTES) {
            return Result.Success(null)
        }
        val status = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0)
        val iccBuffer = data.copyOfRange(Int.SIZE_BYTES, data.size)
        val iccId = String(iccBuffer, Charsets.US_ASCII).trimEnd('\u0000').trim()
        return Result.Success(DeviceSimConfig(status, iccId, iccBuffer))
    }

    suspend fun setSimConfig(uuid: String, config: DeviceSimConfig): Result<*> {
        val data = ByteBuffer.allocate(Int.SIZE_BYTES + config.iccBuffer.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(config.status)
            .put(config.iccBuffer)
            .array()
        return deviceClient.post(uuid, TCI_CMD_SET_SIM, data).toResult()
    }

    companion object {
        const val TCI_CMD_SET_SIM = 0x9050
        const val TCI_CMD_GET_SIM = 0x9052
    }
}
