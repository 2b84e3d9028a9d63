/*
 * Which phone camera a video capture uses.
 */
package com.brirolin.ai.iot.core.media.capture.video

enum class CameraId {
    FACING_FRONT,
    FACING_BACK
}
