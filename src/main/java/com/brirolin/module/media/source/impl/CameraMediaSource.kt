/*
 * A device's live picture and sound as a MediaSource: the frames of the device's camera (the
 * one CameraHub keeps for it) go to the player. cameraInteraction() is the session (connect,
 * listeners, reconnection), cameraLiveControl() what the device streams. Source mode 0 plays the
 * main stream; mode 1 (a video call) the main stream too, with the small second stream of a
 * dual camera, when started, as the sub picture.
 */
package com.brirolin.module.media.source.impl

import com.brirolin.core.data.structure.Device
import com.brirolin.feature.media.source.api.MediaSource
import com.brirolin.feature.media.source.api.MediaSourceDataListener
import com.brirolin.module.camera.hub.CameraHub
import com.brirolin.module.camera.reconnection.LimitTimeReconnectionStrategy
import com.brirolin.module.camera.reconnection.ReconnectionStrategy
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraCMDHelper
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraAVListener
import com.tg.data.media.OnICameraListener
import com.tg.data.media.VideoDecoder
import java.util.concurrent.CopyOnWriteArrayList

class CameraMediaSource(val device: Device) : MediaSource {

    private val interaction = CameraInteraction(device)
    private val liveControl = CameraLiveControl(interaction)

    init {
        // with media transport on, a connected device streams at once
        interaction.onMediaReady = {
            liveControl.enableVideoReceive()
            liveControl.enableAudioReceive()
        }
    }

    @Volatile
    private var listener: MediaSourceDataListener? = null

    @Volatile
    private var paused = false

    private var sourceMode = 0

    private val avListener = object : OnICameraAVListener {
        override fun receiveVideoData(avFrames: AVFrames) {
            deliverVideo(avFrames, true)
        }

        override fun receiveSubVideoData(avFrames: AVFrames) {
            deliverVideo(avFrames, false)
        }

        override fun receiveVideoMiniData(avFrames: AVFrames) {
            deliverVideo(avFrames, false)
        }

        override fun receiveAudioData(avFrames: AVFrames) {
            if (paused || !liveControl.audioReceiving) return
            listener?.onReceiveAudioFrames(avFrames)
        }
    }

    private fun deliverVideo(frames: AVFrames, main: Boolean) {
        if (paused || !liveControl.videoReceiving) return
        if (!main && sourceMode == 0) return
        frames.isMainChannel = main
        listener?.onReceiveVideoFrames(frames)
    }

    fun cameraInteraction(): CameraInteraction = interaction

    fun cameraLiveControl(): CameraLiveControl = liveControl

    fun setSourceMode(mode: Int) {
        sourceMode = mode
    }

    override fun create() {
        TGLog.i(TAG, "[create] ${device.uuid} mode $sourceMode")
        paused = false
        interaction.camera().registerCameraAVListener(avListener)
    }

    override fun destroy() {
        TGLog.i(TAG, "[destroy] ${device.uuid}")
        interaction.camera().unregisterCameraAVListener(avListener)
        liveControl.stop()
        interaction.release()
    }

    override fun pause() {
        paused = true
    }

    override fun resume() {
        paused = false
    }

    override fun playType(): Int = VideoDecoder.PLAY_TYPE_LIVE

    override fun setMediaSourceDataListener(listener: MediaSourceDataListener?) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "CameraMediaSource"
    }
}

/** The camera session of a media source: connecting, its listeners, and reconnecting. */
class CameraInteraction(private val device: Device) {

    private val listeners = CopyOnWriteArrayList<OnICameraListener>()
    private var strategy: ReconnectionStrategy = LimitTimeReconnectionStrategy(DEFAULT_RECONNECT_MS)

    @Volatile
    private var transportMedia = true

    private val camera: Camera by lazy {
        CameraHub.getInstance().getCamera(device)
            ?: throw IllegalStateException("no camera for ${device.uuid}")
    }

    /** Passes every state to the owner's listeners and the reconnection strategy; IO data too. */
    private val sessionListener = object : OnICameraListener {
        override fun receiveUpdateConnectStates(state: Int) {
            listeners.forEach { it.receiveUpdateConnectStates(state) }
            if (state == Camera.CONNECTION_STATE_CONNECTED && transportMedia) {
                onMediaReady?.invoke()
            }
            strategy.onConnectionState(camera, state)
        }

        override fun receiveIOCtrlData(type: Int, data: ByteArray?) {
            listeners.forEach { it.receiveIOCtrlData(type, data ?: ByteArray(0)) }
        }
    }

    private var registered = false

    internal var onMediaReady: (() -> Unit)? = null

    fun camera(): Camera = camera

    fun reconnectionStrategy(): ReconnectionStrategy = strategy

    fun setReconnectionStrategy(strategy: ReconnectionStrategy) {
        this.strategy = strategy
    }

    /** Whether the picture starts by itself once connected (false: the owner starts it). */
    fun setTransportMedia(transport: Boolean) {
        transportMedia = transport
    }

    fun addOnICameraListeners(listener: OnICameraListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeOnICameraListeners(listener: OnICameraListener?) {
        listeners.remove(listener)
    }

    /** Connects the camera; a connected one reports its state again. */
    @Synchronized
    fun connect() {
        if (!registered) {
            camera.registerICameraListener(sessionListener)
            registered = true
        }
        if (camera.isConnected) {
            sessionListener.receiveUpdateConnectStates(Camera.CONNECTION_STATE_CONNECTED)
        } else {
            camera.connect()
        }
    }

    /** Stops listening; the camera itself stays with CameraHub for other screens. */
    @Synchronized
    fun release() {
        strategy.setEnable(false)
        if (registered) {
            camera.unregisterICameraListener(sessionListener)
            registered = false
        }
        listeners.clear()
    }

    companion object {
        const val DEFAULT_RECONNECT_MS = 20_000L
    }
}

/** What a connected device streams to the media source. */
class CameraLiveControl(private val interaction: CameraInteraction) {

    @Volatile
    var videoReceiving = false
        private set

    @Volatile
    var audioReceiving = false
        private set

    private var quality = 0

    /** Stream quality of the main stream (the resolution code setStreamCtrlCMD takes). */
    fun setStreamQuality(quality: Int) {
        this.quality = quality
        val camera = interaction.camera()
        if (camera.isConnected) {
            CameraCMDHelper(camera).setStreamCtrlCMD(0, quality)
        }
    }

    fun enableVideoReceive() {
        videoReceiving = true
        val camera = interaction.camera()
        if (camera.isConnected) {
            if (quality != 0) CameraCMDHelper(camera).setStreamCtrlCMD(0, quality)
            camera.startShow()
        }
    }

    fun enableAudioReceive() {
        audioReceiving = true
        val camera = interaction.camera()
        if (camera.isConnected) camera.startAudio()
    }

    internal fun stop() {
        val camera = interaction.camera()
        if (videoReceiving && camera.isConnected) camera.stopShow()
        if (audioReceiving && camera.isConnected) camera.stopAudio()
        videoReceiving = false
        audioReceiving = false
    }
}
