/*
 * Binds a scanned device through the cloud.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

interface DeviceBindNetWorkDataSource {

    /** scanResult is a uuid, or two joined as "A&B"; deviceType and addType go to the server as given. */
    suspend fun bindDevice(scanResult: String, deviceType: String, addType: String): Result<DeviceBindResult>
}
