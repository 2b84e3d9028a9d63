/*
 * Reads and writes a device's power strategy through DeviceClient. The getter sends command 1166
 * and decodes the returned bytes into InstructBatteryWorkMode. The setter encodes the mode to
 * bytes and posts them with command 1164. Failed responses are returned as failed Results rather
 * than thrown.
 */
package com.ixdevex.icam.data.deviceconfig.working.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.working.model.InstructBatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.toByteArray
import com.ixdevex.icam.data.deviceconfig.working.model.toInstructBatteryWorkMode

import javax.inject.Inject

class DefaultDeviceBatteryWorkInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DeviceBatteryWorkInstructDataSource {

    companion object {
        const val TCI_CMD_GET_POWER_STRATEGY = 1166
        const val TCI_CMD_SET_POWER_STRATEGY = 1164
    }

    override suspend fun getWorkModeConfig(deviceId: String): Result<InstructBatteryWorkMode> {
        val cmdResponse = deviceClient.get(deviceId, TCI_CMD_GET_POWER_STRATEGY)
        return if (cmdResponse.isSuccessful) {
            // The cast requires a successful response to carry a ByteArray, or it throws
            // ClassCastException.
            Result.Success((cmdResponse.data as ByteArray).toInstructBatteryWorkMode())
        } else {
            cmdResponse.toResultFailed()
        }
    }

    /**
     * Returns Result<*> because no payload is decoded from the reply, only success or failure.
     */
    override suspend fun setWorkModeConfig(deviceId: String, mode: InstructBatteryWorkMode): Result<*> {
        return deviceClient
            .post(deviceId, TCI_CMD_SET_POWER_STRATEGY, mode.toByteArray())
            .toResult()
    }
}
