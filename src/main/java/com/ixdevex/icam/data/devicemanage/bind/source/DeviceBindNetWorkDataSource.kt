/*
 * Binds a device through the cloud server.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

interface DeviceBindNetWorkDataSource {
    suspend fun bindDevice(scanResult: String, deviceType: String, addType: String): Result<DeviceBindResult>
}
