/*
 * The live stream of a device: the main channel's video and audio from the facade's camera,
 * and its stream quality (the qualities come from the device's feature record).
 */
package com.brirolin.core.media.source.impl.live

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.DeviceMediaSource
import com.brirolin.module.device.feature.DeviceFeature
import com.brirolin.module.device.feature.DeviceFeatureObjectBox
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraAVListener
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Both hooks register the same listener on each enable, and disabling does not unregister it.
 * Frames are then dropped by the produce checks before reaching the base class's consumer.
 */
class DeviceLiveMediaSource(deviceFacade: DeviceFacade) : DeviceMediaSource(deviceFacade) {

    /**
     * Holds the last requested quality, not one confirmed by the device.
     */
    @Volatile
    private var resolution = DEFAULT_QUALITY

    private val avListener = object : OnICameraAVListener {
        override fun receiveVideoData(avFrames: AVFrames) {
            if (isVideoProduceEnabled()) consumer?.onVideo(avFrames)
        }

        override fun receiveAudioData(avFrames: AVFrames) {
            if (isAudioProduceEnabled()) consumer?.onAudio(avFrames)
        }

        // Frames from the sub channel are ignored.
        override fun receiveSubVideoData(avFrames: AVFrames) {
        }
    }

    override fun onVideoProduce(enable: Boolean) {
        // Without a camera nothing happens, though the base class has already stored the flag.
        val camera = deviceFacade.camera() ?: return
        if (enable) {
            // The listener is registered before startShow so that the first frames reach it.
            camera.registerCameraAVListener(avListener)
            camera.startShow()
        } else {
            camera.stopShow()
        }
    }

    override fun onAudioProduce(enable: Boolean) {
        val camera = deviceFacade.camera() ?: return
        if (enable) {
            camera.registerCameraAVListener(avListener)
            camera.startAudio()
        } else {
            camera.stopAudio()
        }
    }

    /** The qualities listed in the device's feature record; an error when it lists none. */
    fun querySupportedResolutions(callback: Consumer<Resp<List<LiveResolutions>>>) {
        // The feature lookup runs on a new thread, and the callback is called on that thread, not
        // on the main thread.
        Thread {
            val feature: DeviceFeature? = DeviceFeatureObjectBox.queryDeviceFeature(deviceFacade.uuid)
            val labels = feature?.supportResolutions
            val resp = if (labels.isNullOrEmpty()) {
                Resp.error(-1, "no resolutions")
            } else {
                // Each label's value is the quality type at the label's index in the feature
                // record.
                Resp.success(labels.mapIndexed { i, label -> LiveResolutions(feature.getQualityTypeIndex(i), label) })
            }
            TGLog.i(TAG, "[querySupportedResolutions] ${deviceFacade.uuid} $resp")
            callback.accept(resp)
        }.start()
    }

    fun currentVideoResolution(): Int = resolution

    /** Asks the device for the main stream in the given quality. */
    fun switchVideoResolution(quality: Int) {
        resolution = quality
        // The 8-byte payload has four zero bytes, the quality's low byte, then three zero bytes.
        // For example, quality 2 gives 00 00 00 00 02 00 00 00.
        val data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).put(quality.toByte()).array()
        deviceFacade.send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, data)
    }

    companion object {
        private const val TAG = "DeviceLiveMediaSource"
        private const val DEFAULT_QUALITY = 1
    }
}
