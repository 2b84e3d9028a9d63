/*
 * Starts or stops a call's capture only when it is not already in that state.
 */
package com.brirolin.feature.video.call.chat

import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.core.media.captor.MediaCaptor

fun startCaptureAudioIfNeed(captor: MediaCaptor) {
    if (!captor.audioCapturing) captor.startCaptureAudio()
}

fun stopCaptureAudioIfNeed(captor: MediaCaptor) {
    if (captor.audioCapturing) captor.stopCaptureAudio()
}

fun startCaptureVideoIfNeed(captor: MediaCaptor, configure: VideoCaptureConfigure) {
    if (!captor.videoCapturing) captor.startCaptureVideo(configure)
}

fun stopCaptureVideoIfNeed(captor: MediaCaptor) {
    if (captor.videoCapturing) captor.stopCaptureVideo()
}
