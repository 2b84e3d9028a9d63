/*
 * The recording setting on the wire: set with IOTYPE_USER_IPCAM_SETRECORD_REQ (0x310) and read with
 * IOTYPE_USER_IPCAM_GETRECORD_REQ (0x312), both laid out as channel, record mode and resolution
 * ints, little-endian. A reply without the resolution reads it as 0.
 */
package com.ixdevex.icam.data.devicerecording.config.source.instruct

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * Holds no state; each call is a round trip to the device through DeviceClient.
 */
class DefaultVideoRecordConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) : VideoRecordConfigInstructDataSource {

    /**
     * The request payload is two zero ints. In the reply, offset 0 (the channel) is skipped, mode
     * sits at offset 4 and resolution at offset 8. For example, a 10-byte reply gives mode from
     * bytes 4 to 7 and resolution 0, since 10 < 12.
     */
    override suspend fun getVideoRecordModeAndResolution(deviceId: String): Result<VideoRecordModeAndResolution> {
        val response = deviceClient.get(deviceId, IOTYPE_USER_IPCAM_GETRECORD_REQ, ByteArray(Int.SIZE_BYTES * 2))
        if (!response.isSuccessful) {
            return response.toResultFailed()
        }
        val data = response.data ?: ByteArray(0)
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        val mode = if (data.size >= 8) buffer.getInt(4) else 0
        val resolution = if (data.size >= 12) buffer.getInt(8) else 0
        return Result.Success(VideoRecordModeAndResolution(mode, resolution))
    }

    /**
     * The buffer holds four ints (16 bytes) but only three are put, so the last four bytes stay
     * zero. For example, mode 1 and resolution 2 go out as 00000000 01000000 02000000 00000000.
     */
    override suspend fun setVideoRecordModeAndResolution(deviceId: String, config: VideoRecordModeAndResolution): Result<*> {
        val data = ByteBuffer.allocate(Int.SIZE_BYTES * 4).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(CHANNEL)
            .putInt(config.mode)
            .putInt(config.resolution)
            .array()
        // Only success or failure matters here; the reply's payload is not read.
        return deviceClient.post(deviceId, IOTYPE_USER_IPCAM_SETRECORD_REQ, data).toResult()
    }

    companion object {
        /**
         * This value is written as the first int of every set request.
         */
        const val CHANNEL = 0
        const val IOTYPE_USER_IPCAM_SETRECORD_REQ = 0x0310
        const val IOTYPE_USER_IPCAM_GETRECORD_REQ = 0x0312
    }
}
