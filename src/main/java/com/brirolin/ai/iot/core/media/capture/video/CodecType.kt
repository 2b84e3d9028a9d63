/*
 * How captured video is encoded before it is sent to the device: MJPEG pictures or AVC (H.264).
 */
package com.brirolin.ai.iot.core.media.capture.video

enum class CodecType {
    MJPEG,
    AVC
}
