/*
 * A pet feeder: its limits, feeding now, and its timed feeding tasks.
 */
package com.ixdevex.icam.data.device_feed

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask

interface FeedRepository {

    suspend fun getFeedConfig(uuid: String): Result<FeedConfig>

    /** Gives copies portions now. */
    suspend fun feed(uuid: String, copies: Int): Result<*>

    suspend fun getTimingTasks(uuid: String): Result<List<FeedTimingTask>>

    /** Replaces the device's whole task list. */
    suspend fun updateTimingTasks(uuid: String, list: List<FeedTimingTask>): Result<*>
}
