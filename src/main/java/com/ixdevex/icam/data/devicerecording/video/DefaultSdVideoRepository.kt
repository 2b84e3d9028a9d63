/*
 * Reads the recorded days from the device instruction source and converts them to YearDay;
 * failures pass through unchanged.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.video.model.toExternalList
import com.ixdevex.icam.data.devicerecording.video.source.instruct.SDVideoInstructDataSource
import javax.inject.Inject

class DefaultSdVideoRepository @Inject constructor(
    private val sdVideoInstructDataSource: SDVideoInstructDataSource
) : SdVideoRepository {

    override suspend fun getSDVideoRecorded(deviceId: String): Result<List<YearDay>> {
        return when (val data = sdVideoInstructDataSource.getSDVideoRecorded(deviceId)) {
            is Result.Failed -> data
            is Result.Success -> Result.Success(data.data.toExternalList())
        }
    }
}
