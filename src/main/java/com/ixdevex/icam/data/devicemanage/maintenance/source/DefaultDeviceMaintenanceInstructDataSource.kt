/*
 * Formats a device's SD card with IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ (0x380: storage index int,
 * 4 reserved bytes). The reply (0x381) carries the result int; anything but 0 is a failure.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

class DefaultDeviceMaintenanceInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) : DeviceMaintenanceInstructDataSource {

    override suspend fun formatSdCard(deviceId: String): Result<*> {
        val response = deviceClient.post(deviceId, IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, ByteArray(8), FORMAT_TIMEOUT)
        if (!response.isSuccessful) {
            return response.toResultFailed()
        }
        val data = response.data ?: ByteArray(0)
        val result = if (data.size >= 8) ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4) else 0
        return if (result == 0) Result.SUCCESS else Result.Failed(result, "format failed")
    }

    companion object {
        const val IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 0x0380
        const val FORMAT_TIMEOUT = 30_000L
    }
}
