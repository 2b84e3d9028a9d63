/*
 * One captured (encoded) video frame, with its size and capture time.
 */
package com.brirolin.ai.iot.core.media.capture.video

class VideoFrame(
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val keyFrame: Boolean,
    val timestampMs: Long
)
