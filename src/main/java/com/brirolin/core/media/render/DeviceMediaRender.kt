/*
 * Shows a device media source: video frames are decoded into the texture view, audio frames
 * played, each while its render is enabled; the screen record gets the same frames. Observers hear
 * when rendering starts and ends, the first frame shown and each frame's original timestamp.
 */
package com.brirolin.core.media.render

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.brirolin.core.media.source.impl.DeviceMediaSource
import com.tg.app.widget.ZoomPanTextureView
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.AudioDecoder
import com.tg.data.media.OnMediaPlayListener
import com.tg.data.media.VideoDecoder
import com.tg.data.media.VideoDecoderFactory
import com.tg.appcommon.android.TGLog

/**
 * Attaches itself as the source's FrameConsumer at construction, replacing any consumer set
 * before. The video decoder is built on the first video frame, using that frame's codec, and stop
 * drops it, so the next frame after re-enabling builds a fresh one. Every frame that is rendered
 * is also handed to screenRecord.
 */
class DeviceMediaRender(
    context: Context?,
    private val source: DeviceMediaSource,
    private val textureView: ZoomPanTextureView
) : DeviceMediaSource.FrameConsumer {

    interface RenderStatusObserver {
        fun onStart()
        fun onComplete()
    }

    /**
     * The first-frame observer always runs on the main thread, whichever thread the decoder
     * reports from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * With a null context the texture view's own context is used.
     */
    private val screenRecord = DeviceScreenRecord(context ?: textureView.context)
    private var videoDecoder: VideoDecoder? = null
    private val audioDecoder = AudioDecoder()

    /**
     * These flags are written by the enable calls and read on the frame path, before or outside
     * the lock. Video starts enabled and audio starts disabled.
     */
    @Volatile
    private var videoEnabled = true

    @Volatile
    private var audioEnabled = false

    @Volatile
    private var started = false

    private var statusObserver: RenderStatusObserver? = null
    private var firstFrameObserver: Runnable? = null
    private var timestampObserver: Consumer<Long>? = null

    private val playListener = object : OnMediaPlayListener {
        override fun onMediaPlayChanged(isPlaying: Boolean) {}

        override fun onMediaPlayFirstTimestamp(timestamp: Long) {
            TGLog.i(TAG, "[firstFrame] $timestamp")
            mainHandler.post { firstFrameObserver?.run() }
        }

        override fun onMediaPlayUpdated(timestamp: Long) {}

        override fun onMediaCloudPlayUpdated(timestamp: Long) {}
    }

    init {
        source.consumer = this
    }

    fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        textureView.surfaceTextureListener = listener
    }

    fun attach(container: ViewGroup, lp: ViewGroup.LayoutParams) {
        (textureView.parent as? ViewGroup)?.removeView(textureView)
        container.addView(textureView, lp)
    }

    fun observeFirstFrameRendered(observer: Runnable?) {
        firstFrameObserver = observer
    }

    fun setOnOriginalTimestampUpdate(observer: Consumer<Long>?) {
        timestampObserver = observer
    }

    fun setRenderStatusObserver(observer: RenderStatusObserver?) {
        statusObserver = observer
    }

    fun screenRecord(): DeviceScreenRecord = screenRecord

    /**
     * This is null while the texture view has no surface.
     */
    fun screenshot(): Bitmap? = textureView.bitmap

    /** Keeps the picture's aspect ratio at the view's width. */
    fun resize() {
        // There is nothing to size until the first video frame has created a decoder.
        val decoder = videoDecoder ?: return
        val w = decoder.videoWidth
        val h = decoder.videoHeight
        if (w <= 0 || h <= 0 || textureView.width <= 0) return
        val lp = textureView.layoutParams
        // Integer math keeps the ratio. For example, a 1920x1080 picture in a 1080-wide view gives
        // a height of 1080 * 1080 / 1920 = 607.
        lp.height = textureView.width * h / w
        textureView.layoutParams = lp
    }

    fun enableVideoRender(enable: Boolean) {
        videoEnabled = enable
        // Enabling does nothing by itself here; the next onVideo frame rebuilds the decoder and
        // reports onStart again.
        if (!enable) stop()
    }

    fun enableAudioRender(enable: Boolean) {
        audioEnabled = enable
        // Unlike video, the audio decoder object is kept and only started or stopped.
        if (enable) audioDecoder.start() else audioDecoder.stop()
    }

    override fun onVideo(frames: AVFrames) {
        // This shares a lock with stop, so the decoder cannot be nulled or replaced while a frame
        // is being fed to it.
        synchronized(this) {
            if (!videoEnabled) return
            var decoder = videoDecoder
            if (decoder == null) {
                decoder = VideoDecoderFactory.create(frames.mediaCodec)
                decoder.initMediaSync(textureView, frames.mediaCodec)
                decoder.setPlayListener(playListener)
                decoder.start()
                videoDecoder = decoder
                // The recording takes its video codec from the frame that created the decoder.
                screenRecord.setCodecId(frames.mediaCodec)
            }
            // onStart fires once per start/stop cycle, on the thread that delivers frames.
            if (!started) {
                started = true
                statusObserver?.onStart()
            }
            decoder.addVideo(frames)
            screenRecord.appendVideo(frames)
            // The timestamp observer is called on the frame thread, not posted to the main thread.
            timestampObserver?.accept(frames.timestamp)
        }
    }

    override fun onAudio(frames: AVFrames) {
        // Audio frames reach the recording only while audio render is enabled. This path takes no
        // lock.
        if (!audioEnabled) return
        audioDecoder.addAudio(frames)
        screenRecord.appendAudio(frames)
    }

    private fun stop() {
        synchronized(this) {
            videoDecoder?.stop()
            videoDecoder = null
            // The started check makes onComplete fire only once when video is disabled repeatedly.
            if (started) {
                started = false
                statusObserver?.onComplete()
            }
        }
    }

    companion object {
        private const val TAG = "DeviceMediaRender"
    }
}
