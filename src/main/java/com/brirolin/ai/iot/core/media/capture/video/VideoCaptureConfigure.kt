/*
 * What a video capture asks of the camera and the encoder. A value of -1 leaves the rate, bitrate
 * (kbit/s) or key frame interval to the encoder's own choice.
 */
package com.brirolin.ai.iot.core.media.capture.video

class VideoCaptureConfigure(val cameraId: CameraId, val width: Int, val height: Int) {
    var frameRate: Int = -1
    var bitrate: Int = -1
    var keyFrameIntervalSec: Int = -1
}
