/*
 * Maps the battery work mode between the app-facing BatteryWorkMode and its device-level form, and
 * leaves device access to DeviceBatteryWorkInstructDataSource. A read returns a Failed result
 * untouched and converts only Success data with toExternal. A write converts the mode with
 * toInstruct and hands back the source's result as is.
 */
package com.ixdevex.icam.data.deviceconfig.working

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.toExternal
import com.ixdevex.icam.data.deviceconfig.working.model.toInstruct
import com.ixdevex.icam.data.deviceconfig.working.source.DeviceBatteryWorkInstructDataSource
import javax.inject.Inject

class DefaultDeviceBatteryWorkRepository @Inject constructor(
    private val instructDataSource: DeviceBatteryWorkInstructDataSource
) : DeviceBatteryWorkRepository {

    override suspend fun getWorkModeConfig(deviceId: String): Result<BatteryWorkMode> {
        return when (val result = instructDataSource.getWorkModeConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternal())
        }
    }

    override suspend fun setWorkModeConfig(
        deviceId: String,
        mode: BatteryWorkMode
    ): Result<*> {
        return instructDataSource.setWorkModeConfig(deviceId, mode.toInstruct())
    }
}
