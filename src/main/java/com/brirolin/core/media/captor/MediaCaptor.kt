/*
 * The phone's side of a video call with one device: its microphone (AudioCaptor) and camera
 * (VideoCaptor), both sending what they capture to the device through the DeviceFacade's session.
 */
package com.brirolin.core.media.captor

import android.content.Context
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.core.device.facade.DeviceFacade

class MediaCaptor(facade: DeviceFacade, context: Context, codecType: CodecType) {

    val audioCaptor = AudioCaptor(facade, context)

    val videoCaptor = VideoCaptor(facade, context, codecType)

    val audioCapturing: Boolean get() = audioCaptor.capturing

    val videoCapturing: Boolean get() = videoCaptor.capturing

    fun startCaptureAudio() = audioCaptor.start()

    fun stopCaptureAudio() = audioCaptor.stop()

    fun startCaptureVideo(configure: VideoCaptureConfigure) = videoCaptor.start(configure)

    fun stopCaptureVideo() = videoCaptor.stop()
}
