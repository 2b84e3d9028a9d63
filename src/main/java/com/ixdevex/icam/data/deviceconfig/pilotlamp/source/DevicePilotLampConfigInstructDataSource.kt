/*
 * Sends the pilot lamp commands to a device.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.InstructPilotLampConfig

/**
 * Works in the device form. Callers map it with toExternal and toInstruct.
 */
interface DevicePilotLampConfigInstructDataSource {

    /**
     * Any nonzero status maps to on through toExternal.
     */
    suspend fun getPilotLampConfig(deviceId: String): Result<InstructPilotLampConfig>

    /**
     * toInstruct gives status 1 for on and 0 for off.
     */
    suspend fun setPilotLampConfig(deviceId: String, config: InstructPilotLampConfig): Result<*>
}
