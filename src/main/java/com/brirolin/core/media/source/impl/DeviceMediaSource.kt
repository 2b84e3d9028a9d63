/*
 * Media of one device, as frames from its facade's camera. Video and audio are produced only
 * while enabled; the frames go to the consumer (the render).
 */
package com.brirolin.core.media.source.impl

import com.brirolin.core.device.facade.DeviceFacade
import com.tg.data.http.entity.AVFrames

abstract class DeviceMediaSource(val deviceFacade: DeviceFacade) {

    interface FrameConsumer {
        fun onVideo(frames: AVFrames)
        fun onAudio(frames: AVFrames)
    }

    @Volatile
    var consumer: FrameConsumer? = null

    @Volatile
    private var videoEnabled = false

    @Volatile
    private var audioEnabled = false

    fun enableVideoProduce(enable: Boolean) {
        videoEnabled = enable
        onVideoProduce(enable)
    }

    fun enableAudioProduce(enable: Boolean) {
        audioEnabled = enable
        onAudioProduce(enable)
    }

    fun isVideoProduceEnabled(): Boolean = videoEnabled

    fun isAudioProduceEnabled(): Boolean = audioEnabled

    protected abstract fun onVideoProduce(enable: Boolean)

    protected abstract fun onAudioProduce(enable: Boolean)
}
