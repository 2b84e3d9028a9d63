/*
 * A device's recording mode and recording resolution (an index into its resolution options).
 */
package com.ixdevex.icam.data.devicerecording.config.model

data class VideoRecordModeAndResolution(
    val mode: Int,
    val resolution: Int,
)
