/*
 * Maps pilot lamp settings between the app-facing PilotLampConfig and the device-level
 * InstructPilotLampConfig, and leaves all device traffic to the instruct data source. Reads
 * convert a successful result outward with toExternal. Writes convert inward with toInstruct and
 * return the source's result unchanged.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.toExternal
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.toInstruct
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DevicePilotLampConfigInstructDataSource
import javax.inject.Inject

class DefaultDevicePilotLampConfigRepository @Inject constructor(
    private val instructDataSource: DevicePilotLampConfigInstructDataSource
) : DevicePilotLampConfigRepository {

    override suspend fun getPilotLampConfig(deviceId: String): Result<PilotLampConfig> {
        // A Failed result passes through as is, keeping its error, and only Success data is
        // converted.
        return when (val result = instructDataSource.getPilotLampConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternal())
        }
    }

    override suspend fun setPilotLampConfig(deviceId: String, config: PilotLampConfig): Result<*> {
        return instructDataSource.setPilotLampConfig(deviceId, config.toInstruct())
    }
}
