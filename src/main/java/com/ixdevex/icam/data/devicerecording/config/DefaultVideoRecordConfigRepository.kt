/*
 * A device's recording mode and resolution, read from and written to the device. Changing the
 * resolution reads the current mode first so the mode stays as it is.
 */
package com.ixdevex.icam.data.devicerecording.config

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution
import com.ixdevex.icam.data.devicerecording.config.source.instruct.VideoRecordConfigInstructDataSource
import javax.inject.Inject

class DefaultVideoRecordConfigRepository @Inject constructor(
    private val source: VideoRecordConfigInstructDataSource,
) {

    suspend fun getVideoRecordModeAndResolution(deviceId: String): Result<VideoRecordModeAndResolution> =
        source.getVideoRecordModeAndResolution(deviceId)

    suspend fun setVideoRecordModeAndResolution(deviceId: String, config: VideoRecordModeAndResolution): Result<*> =
        source.setVideoRecordModeAndResolution(deviceId, config)

    suspend fun setVideoRecordResolution(deviceId: String, resolution: Int): Result<*> =
        when (val current = source.getVideoRecordModeAndResolution(deviceId)) {
            is Result.Failed -> current
            is Result.Success -> source.setVideoRecordModeAndResolution(deviceId, current.data.copy(resolution = resolution))
        }
}
