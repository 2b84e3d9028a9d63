/*
 * Asks a device for its SD-card recording days through the device client and wraps the outcome in
 * a Result. A successful response has its data parsed into a recorded-days model, and only the day
 * list is returned. A failed response yields Failed carrying the response's code and message.
 */
package com.ixdevex.icam.data.devicerecording.video.source.instruct

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.model.device.InstructYearDay
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.video.model.toInstructSDVideoRecorded
import javax.inject.Inject

/**
 * Describe: 设备SD录像相关数据源实现类
 */
class DefaultSDVideoInstructDataSource @Inject constructor(
    private val client: DeviceClient
) : SDVideoInstructDataSource {

    override suspend fun getSDVideoRecorded(deviceId: String): Result<List<InstructYearDay>> {
        val response = client.get(deviceId, TCI_CMD_LIST_RECORDDAYS)
        return if (response.isSuccessful()) {
            // The parsed model's size field is dropped; callers receive only the days.
            Result.Success(response.data.toInstructSDVideoRecorded().days)
        } else {
            Result.Failed(response.code, response.msg)
        }
    }

    companion object {

        const val TCI_CMD_LIST_RECORDDAYS = 32778
    }
}
