/*
 * One start-show command on a channel: when it was sent (ms) and when the first audio and video
 * frames came back, with how long each took.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreviewInstructionInfo(
    val channel: Int = 0,
    val sendTime: Long = -1L,
    val audioFirstFrame: FirstFrameData? = null,
    val videoFirstFrame: FirstFrameData? = null,
) {
    @JsonClass(generateAdapter = true)
    data class FirstFrameData(
        val receiveTime: Long = -1L,
        val duration: String = "",
    )
}
