/*
 * The feeder repository over the device commands of DefaultFeedRemoteDataSource.
 */
package com.ixdevex.icam.data.device_feed

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource
import javax.inject.Inject

/**
 * Each call goes straight to the data source with the same arguments and returns its Result
 * unchanged; nothing is cached or retried here, so every read asks the device again.
 */
class DefaultFeedRepository @Inject constructor(
    private val remoteDataSource: DefaultFeedRemoteDataSource,
) : FeedRepository {

    override suspend fun getFeedConfig(uuid: String): Result<FeedConfig> = remoteDataSource.getFeedConfig(uuid)

    /**
     * copies passes through unchecked; nothing here compares it with FeedConfig.maxFeedAmount.
     */
    override suspend fun feed(uuid: String, copies: Int): Result<*> = remoteDataSource.feed(uuid, copies)

    override suspend fun getTimingTasks(uuid: String): Result<List<FeedTimingTask>> = remoteDataSource.getTimingTasks(uuid)

    override suspend fun updateTimingTasks(uuid: String, list: List<FeedTimingTask>): Result<*> =
        remoteDataSource.updateTimingTasks(uuid, list)
}
