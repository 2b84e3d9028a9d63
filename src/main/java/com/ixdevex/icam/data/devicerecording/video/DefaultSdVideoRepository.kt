/*
 * The days a device's SD card holds recordings for, as YearDay values.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.video.model.toExternalList
import com.ixdevex.icam.data.devicerecording.video.source.instruct.SDVideoInstructDataSource
import javax.inject.Inject

/**
 * Holds no state, so each call asks the device again and turns its instruct-level days into the
 * YearDay type that callers use.
 */
class DefaultSdVideoRepository @Inject constructor(
    private val instructDataSource: SDVideoInstructDataSource,
) {

    /**
     * A Failed result is passed back as it is; on success, the day list is converted with
     * toExternalList.
     */
    suspend fun getSDVideoRecorded(deviceId: String): Result<List<YearDay>> =
        when (val result = instructDataSource.getSDVideoRecorded(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternalList())
        }
}
