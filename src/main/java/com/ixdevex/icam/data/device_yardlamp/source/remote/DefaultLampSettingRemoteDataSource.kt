/*
 * Sends the yard lamp commands through DeviceClient: the detector switch (set 0x9040: status int,
 * spare int; read back with 0x9042) and the timed tasks (set 0x9044 with the list as UTF-8 JSON
 * text; read back with 0x9046).
 */
package com.ixdevex.icam.data.device_yardlamp.source.remote

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.device_yardlamp.model.LampDetectorSetting
import com.ixdevex.icam.data.device_yardlamp.model.LampResponse
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.data.device_yardlamp.model.toJsonText
import com.ixdevex.icam.data.device_yardlamp.model.toLampTimingTasks
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * Each method makes exactly one DeviceClient request and wraps the reply's code and message in a
 * LampResponse, so callers decide success through isSuccessful.
 */
class DefaultLampSettingRemoteDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) {

    /**
     * Status is the first little-endian int of the reply, so bytes 01 00 00 00 give 1. A failed
     * request or a reply shorter than four bytes gives -1.
     */
    suspend fun getLampDetectorSetting(uuid: String): LampResponse<LampDetectorSetting> {
        val response = deviceClient.get(uuid, TCMD_LAMP_GET_DETECTOR)
        // A null reply is treated as empty, so the size check below covers it.
        val data = response.data ?: ByteArray(0)
        val status = if (data.size >= 4) ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0) else -1
        return LampResponse(response.code, response.message, LampDetectorSetting(if (response.isSuccessful) status else -1))
    }

    suspend fun updateLampDetectorStatus(uuid: String, status: Int): LampResponse<Int> {
        // The buffer is 8 bytes and zero-filled, so only the first int is written and the spare
        // int stays 0. For example, status 1 is sent as 01 00 00 00 00 00 00 00.
        val data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(status).array()
        val response = deviceClient.post(uuid, TCMD_LAMP_SET_DETECTOR, data)
        // The data echoes the requested status, not a value read back, and a failed post carries
        // it too.
        return LampResponse(response.code, response.message, status)
    }

    suspend fun getTimingTasks(uuid: String): LampResponse<List<LampTimingTask>> {
        val response = deviceClient.get(uuid, TCMD_LAMP_GET_TIMING)
        // A failed request gives an empty list. A reply whose text is not a JSON array also gives
        // an empty list, with a success code, so an empty list alone does not tell these cases
        // apart. The repository falls back to the phone's copy only when the code is not 0.
        val tasks = if (response.isSuccessful) String(response.data ?: ByteArray(0), Charsets.UTF_8).toLampTimingTasks() else emptyList()
        return LampResponse(response.code, response.message, tasks)
    }

    suspend fun updateTimingTasks(uuid: String, tasks: List<LampTimingTask>): LampResponse<List<LampTimingTask>> {
        // The whole list is sent as UTF-8 JSON text and replaces the device's list.
        val response = deviceClient.post(uuid, TCMD_LAMP_SET_TIMING, tasks.toJsonText().toByteArray(Charsets.UTF_8))
        // The data echoes the tasks that were sent, whatever the outcome.
        return LampResponse(response.code, response.message, tasks)
    }

    /**
     * Set and get commands come in pairs.
     */
    companion object {
        const val TCMD_LAMP_SET_DETECTOR = 0x9040
        const val TCMD_LAMP_GET_DETECTOR = 0x9042
        const val TCMD_LAMP_SET_TIMING = 0x9044
        const val TCMD_LAMP_GET_TIMING = 0x9046
    }
}
