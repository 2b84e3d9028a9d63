/*
 * Hears a video capture: each encoded frame, the size of the first one, and errors.
 */
package com.brirolin.ai.iot.core.media.capture.video

interface CaptureObserver {
    fun onPrepared(frame: VideoFrame)

    /** Width and height of the first captured frame. */
    fun onInitialFramePrepared(size: Pair<Int, Int>)

    fun onError(code: Int, message: String)
}
