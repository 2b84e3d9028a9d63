/*
 * Reads a device's SD-card recordings through device instructions.
 */
package com.ixdevex.icam.data.devicerecording.video.source.instruct

import com.ixdevex.icam.data.common.model.device.InstructYearDay
import com.ixdevex.icam.data.common.result.Result

interface SDVideoInstructDataSource {

    /** The days that have recordings on the device's SD card. */
    suspend fun getSDVideoRecorded(deviceId: String): Result<List<InstructYearDay>>
}
