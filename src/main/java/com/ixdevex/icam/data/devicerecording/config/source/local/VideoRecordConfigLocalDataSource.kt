/*
 * Keeps the last known recording mode and resolution per device uuid on the phone.
 */
package com.ixdevex.icam.data.devicerecording.config.source.local

import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution

interface VideoRecordConfigLocalDataSource {

    fun getVideoRecordModeAndResolution(uuid: String): VideoRecordModeAndResolution?

    fun updateVideoRecordModeAndResolution(uuid: String, videoRecordModeAndResolution: VideoRecordModeAndResolution)
}
