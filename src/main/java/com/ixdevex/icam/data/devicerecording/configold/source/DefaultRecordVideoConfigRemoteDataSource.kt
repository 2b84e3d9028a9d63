/*
 * Sends the recording settings to a device through DeviceClient. Record type and definition go
 * together with IOTYPE_USER_IPCAM_SETRECORD_REQ (0x310: channel, type and definition ints), the
 * maximum recording time alone with TCI_CMD_SET_MAX_AWAKE_TIME (1066: seconds int, spare int).
 * getConfig reads the current values back (0x312 and 1068); the device does not report the options,
 * so the option lists are empty and the time mode is NONSUPPORT.
 */
package com.ixdevex.icam.data.devicerecording.configold.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

class DefaultRecordVideoConfigRemoteDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) : RecordVideoConfigRemoteDataSource {

    override suspend fun getConfig(deviceId: String): Response<RecordVideoConfig> {
        val record = deviceClient.get(deviceId, IOTYPE_USER_IPCAM_GETRECORD_REQ, ByteArray(8))
        if (!record.isSuccessful) {
            return Response.error(record.code, record.message, null)
        }
        val awake = deviceClient.get(deviceId, TCI_CMD_GET_MAX_AWAKE_TIME, ByteArray(8))
        val recordData = record.data ?: ByteArray(0)
        val config = RecordVideoConfig(
            type = recordData.intAt(4),
            typeOptions = emptyList(),
            timeMode = RecordVideoTimeMode.NONSUPPORT,
            timeOptions = emptyList(),
            maxTime = if (awake.isSuccessful) (awake.data ?: ByteArray(0)).intAt(0) else -1,
            definitionCode = recordData.intAt(8),
        )
        return Response.success(record.message, config)
    }

    override suspend fun updateRecordVideoMaxTime(deviceId: String, maxTime: Int): Response<Int> {
        val data = ints(maxTime, 0)
        return deviceClient.post(deviceId, TCI_CMD_SET_MAX_AWAKE_TIME, data).withValue(maxTime)
    }

    override suspend fun updateRecordVideoTypeAndDefinition(deviceId: String, type: Int, definition: Int): Response<Int> {
        val data = ints(CHANNEL, type, definition, 0)
        return deviceClient.post(deviceId, IOTYPE_USER_IPCAM_SETRECORD_REQ, data).withValue(definition)
    }

    private fun Response<ByteArray>.withValue(value: Int): Response<Int> =
        if (isSuccessful) Response.success(message, value) else Response.error(code, message, null)

    private fun ints(vararg values: Int): ByteArray {
        val buffer = ByteBuffer.allocate(values.size * Int.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN)
        values.forEach { buffer.putInt(it) }
        return buffer.array()
    }

    private fun ByteArray.intAt(offset: Int): Int =
        if (size >= offset + Int.SIZE_BYTES) ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).getInt(offset) else 0

    companion object {
        const val CHANNEL = 0
        const val IOTYPE_USER_IPCAM_SETRECORD_REQ = 0x0310
        const val IOTYPE_USER_IPCAM_GETRECORD_REQ = 0x0312
        const val TCI_CMD_SET_MAX_AWAKE_TIME = 1066
        const val TCI_CMD_GET_MAX_AWAKE_TIME = 1068
    }
}
