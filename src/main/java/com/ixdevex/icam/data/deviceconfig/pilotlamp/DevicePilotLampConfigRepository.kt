/*
 * Reads and writes a device's pilot lamp (status LED) setting.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig

interface DevicePilotLampConfigRepository {

    suspend fun getPilotLampConfig(deviceId: String): Result<PilotLampConfig>

    suspend fun setPilotLampConfig(deviceId: String, config: PilotLampConfig): Result<*>
}
