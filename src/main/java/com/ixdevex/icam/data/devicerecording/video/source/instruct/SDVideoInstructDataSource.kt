/*
 * Asks a device which days its SD card holds recordings for.
 */
package com.ixdevex.icam.data.devicerecording.video.source.instruct

import com.ixdevex.icam.data.common.model.device.InstructYearDay
import com.ixdevex.icam.data.common.result.Result

interface SDVideoInstructDataSource {

    suspend fun getSDVideoRecorded(deviceId: String): Result<List<InstructYearDay>>
}
