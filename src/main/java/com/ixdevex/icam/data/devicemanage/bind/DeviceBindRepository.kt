/*
 * Binds a device to the signed-in account.
 */
package com.ixdevex.icam.data.devicemanage.bind

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

interface DeviceBindRepository {

    suspend fun bindDevice(uuid: String, iccId: String, authStatus: String): Result<DeviceBindResult>
}
