/*
 * Reads and writes a device's pilot lamp setting through DeviceClient, using a separate command
 * code for each direction. A read sends the get command and decodes the response data into
 * InstructPilotLampConfig, but only when the response reports success. A write serialises the
 * config with toByteArray and posts it under the set command.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.InstructPilotLampConfig
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.toByteArray
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.toInstructPilotLampConfig
import javax.inject.Inject

class DefaultDevicePilotLampConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DevicePilotLampConfigInstructDataSource {
    companion object {
        const val TCI_CMD_GET_LED_STATUS = 1060
        const val TCI_CMD_SET_LED_STATUS = 1058
    }

    override suspend fun getPilotLampConfig(
        deviceId: String
    ): Result<InstructPilotLampConfig> {
        // No payload is sent for a read, so the device id and the command code alone select what
        // is returned.
        val response = deviceClient.get(deviceId, TCI_CMD_GET_LED_STATUS)
        return if (response.isSuccessful()) {
            Result.Success(response.data.toInstructPilotLampConfig())
        } else {
            // Success is checked before decoding, so data from an unsuccessful response is never
            // parsed.
            response.toResultFailed()
        }
    }

    override suspend fun setPilotLampConfig(
        deviceId: String,
        config: InstructPilotLampConfig
    ): Result<*> {
        val response = deviceClient.post(deviceId, TCI_CMD_SET_LED_STATUS, config.toByteArray())
        return response.toResult()
    }
}
