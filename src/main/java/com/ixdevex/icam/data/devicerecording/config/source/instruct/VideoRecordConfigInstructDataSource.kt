/*
 * Reads and sets a device's recording mode and resolution.
 */
package com.ixdevex.icam.data.devicerecording.config.source.instruct

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution

/**
 * A set call writes mode and resolution together. That is why DefaultVideoRecordConfigRepository
 * reads the current pair before it changes the resolution alone.
 */
interface VideoRecordConfigInstructDataSource {

    /**
     * A failed reply comes back as Result.Failed.
     */
    suspend fun getVideoRecordModeAndResolution(deviceId: String): Result<VideoRecordModeAndResolution>

    /**
     * The result carries no data to read; only whether it succeeded matters.
     */
    suspend fun setVideoRecordModeAndResolution(deviceId: String, config: VideoRecordModeAndResolution): Result<*>
}
