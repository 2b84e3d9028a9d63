/*
 * The SD-card recordings of a device, in the app's external model.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result

interface SdVideoRepository {

    /** The days that have recordings on the device's SD card. */
    suspend fun getSDVideoRecorded(deviceId: String): Result<List<YearDay>>
}
