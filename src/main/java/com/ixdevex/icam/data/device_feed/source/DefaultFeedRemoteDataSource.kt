/*
 * Sends the feeder commands through DeviceClient: feed now (0x9030: portions int, spare int), read
 * the limits (0x9032), set and read the timed tasks (0x9034 / 0x9036). Layouts in FeedInstructKt.
 */
package com.ixdevex.icam.data.device_feed.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask
import com.ixdevex.icam.data.device_feed.model.toByteArray
import com.ixdevex.icam.data.device_feed.model.toFeedConfig
import com.ixdevex.icam.data.device_feed.model.toFeedTimingTasks
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * Each command goes through DeviceClient by device uuid; reads decode the reply bytes on success
 * and turn a failed reply into Result.Failed with its code and message.
 */
class DefaultFeedRemoteDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) {

    suspend fun getFeedConfig(uuid: String): Result<FeedConfig> {
        val response = deviceClient.get(uuid, TCMD_FEEDER_GET_CONFIG)
        // A successful reply without data decodes as an empty array, giving the defaults 5, 5 and
        // 10 rather than a failure.
        return if (response.isSuccessful) Result.Success((response.data ?: ByteArray(0)).toFeedConfig()) else response.toResultFailed()
    }

    suspend fun feed(uuid: String, copies: Int): Result<*> {
        // Eight bytes: copies in the first four, little-endian, and zeros in the spare four; for 3
        // portions the payload is 03 00 00 00 00 00 00 00.
        val data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(copies).array()
        return deviceClient.post(uuid, TCMD_FEEDER_FEED, data).toResult()
    }

    suspend fun getTimingTasks(uuid: String): Result<List<FeedTimingTask>> {
        val response = deviceClient.get(uuid, TCMD_FEEDER_GET_TIMING_TASKS)
        // A successful reply without data reads as an empty task list.
        return if (response.isSuccessful) Result.Success((response.data ?: ByteArray(0)).toFeedTimingTasks()) else response.toResultFailed()
    }

    /**
     * Sends the whole list as a count followed by 12 bytes a task, so two tasks make 28 bytes.
     */
    suspend fun updateTimingTasks(uuid: String, list: List<FeedTimingTask>): Result<*> =
        deviceClient.post(uuid, TCMD_FEEDER_SET_TIMING_TASKS, list.toByteArray()).toResult()

    companion object {
        const val TCMD_FEEDER_FEED = 0x9030
        const val TCMD_FEEDER_GET_CONFIG = 0x9032
        const val TCMD_FEEDER_SET_TIMING_TASKS = 0x9034
        const val TCMD_FEEDER_GET_TIMING_TASKS = 0x9036
    }
}
