/*
 * What the phone sends in a video call: its video and voice capture states, the phone camera it
 * films with, and how and at what size the video is encoded.
 */
package com.brirolin.feature.video.call.chat.vm

import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CodecType

enum class DeviceCallState {
    Nonsupport,
    Started,
    Stopped
}

data class CallState(
    val videoState: DeviceCallState = DeviceCallState.Nonsupport,
    val voiceState: DeviceCallState = DeviceCallState.Nonsupport,
    val cameraId: CameraId = CameraId.FACING_FRONT,
    val codecType: CodecType = CodecType.AVC,
    val width: Int = 0,
    val height: Int = 0,
) {
    val captureWidth: Int get() = width
    val captureHeight: Int get() = height

    fun isVideoStarted(): Boolean = videoState == DeviceCallState.Started

    fun isVoiceStarted(): Boolean = voiceState == DeviceCallState.Started
}

/** Whether video is started; false without a state. */
fun CallState?.isVideoStaredNullFalse(): Boolean = this?.isVideoStarted() == true

/** Whether voice is started; false without a state. */
fun CallState?.isVoiceStaredNullFalse(): Boolean = this?.isVoiceStarted() == true
