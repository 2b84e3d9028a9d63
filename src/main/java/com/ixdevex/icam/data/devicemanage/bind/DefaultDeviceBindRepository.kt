/*
 * Binds a device by passing the uuid, ICCID and auth status unchanged to the network data source
 * and returning its Result as it stands.
 */
package com.ixdevex.icam.data.devicemanage.bind

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import com.ixdevex.icam.data.devicemanage.bind.source.DeviceBindNetWorkDataSource

import javax.inject.Inject

class DefaultDeviceBindRepository @Inject constructor(
    private val netWorkDataSource: DeviceBindNetWorkDataSource
) : DeviceBindRepository {

    override suspend fun bindDevice(uuid: String, iccId: String, authStatus: String): Result<DeviceBindResult> {
        return netWorkDataSource.bindDevice(uuid, iccId, authStatus)
    }
}
