/*
 * Films with one of the phone's cameras while started, shows the picture in the attached preview
 * container and sends each frame, encoded as MJPEG pictures or AVC, to the device. The observer
 * gets every encoded frame, the size of the first and errors (no such camera, encoder failure).
 */
package com.brirolin.core.media.captor

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.hardware.Camera
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.TextureView
import android.view.ViewGroup
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CaptureObserver
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.ai.iot.core.media.capture.video.VideoFrame
import com.brirolin.core.device.facade.DeviceFacade
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * Capturing means camera is non-null. start opens the camera and, for AVC, an encoder, then adds a
 * TextureView to the attached container. The preview only starts once that view's surface becomes
 * available, so with no attachPreview before start, no frames are produced. The observer is read
 * on every frame, so a listener set later still receives later frames.
 */
@Suppress("DEPRECATION")
class VideoCaptor(private val facade: DeviceFacade, private val context: Context, private val codecType: CodecType) {

    private var mirrorOnFront = false
    private var container: ViewGroup? = null
    private var previewParams: ViewGroup.LayoutParams? = null
    private var observer: CaptureObserver? = null
    private var camera: Camera? = null
    private var preview: TextureView? = null
    private var encoder: MediaCodec? = null

    val capturing: Boolean get() = camera != null

    fun setMirrorOnFront(mirror: Boolean) {
        mirrorOnFront = mirror
    }

    fun attachPreview(container: ViewGroup, params: ViewGroup.LayoutParams) {
        this.container = container
        previewParams = params
    }

    fun setVideoCaptureListener(observer: CaptureObserver) {
        this.observer = observer
    }

    fun start(configure: VideoCaptureConfigure) {
        if (capturing) return
        // Any camera id other than FACING_FRONT selects the back camera.
        val facing = if (configure.cameraId == CameraId.FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        // The first camera index with the wanted facing; null when the phone has none, which leads
        // to the error below.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull { Camera.CameraInfo().also { info -> Camera.getCameraInfo(it, info) }.facing == facing }
        // An open that throws, for example because another app holds the camera, is treated like a
        // missing camera.
        val cam = try {
            id?.let { Camera.open(it) }
        } catch (e: RuntimeException) {
            null
        }
        if (cam == null) {
            observer?.onError(ERROR_CAMERA, "no ${configure.cameraId} camera")
            return
        }
        // Picks the supported size with the least total width and height difference. For example,
        // when 640x480 is asked and 640x360 (difference 120) and 720x480 (difference 80) are
        // offered, 720x480 is chosen.
        val size = cam.parameters.supportedPreviewSizes.minByOrNull { abs(it.width - configure.width) + abs(it.height - configure.height) }
        cam.parameters = cam.parameters.apply {
            size?.let { setPreviewSize(it.width, it.height) }
            // encode depends on the NV21 layout set here.
            previewFormat = ImageFormat.NV21
        }
        // The size is read back from the camera because it can differ from the request; the
        // encoder and every frame use these values.
        val width = cam.parameters.previewSize.width
        val height = cam.parameters.previewSize.height
        // Only AVC needs an encoder; on failure the camera is released and capturing stays false.
        if (codecType == CodecType.AVC && !openEncoder(configure, width, height)) {
            cam.release()
            observer?.onError(ERROR_ENCODER, "no AVC encoder")
            return
        }
        // Set before the preview is created, so onSurfaceTextureAvailable finds the camera.
        camera = cam
        // Marks the first encoded frame, not the first preview frame: while the AVC encoder has no
        // output yet, the flag stays set.
        var first = true
        cam.setPreviewCallback { nv21, _ ->
            val frame = encode(nv21, width, height) ?: return@setPreviewCallback
            if (first) {
                first = false
                observer?.onInitialFramePrepared(width to height)
            }
            observer?.onPrepared(frame)
            // MJPEG frames are always marked as key frames; AVC frames carry the encoder's
            // key-frame flag.
            facade.camera()?.sendVideoData(frame.data, frame.keyFrame, codecType == CodecType.AVC)
        }
        preview = TextureView(context).apply {
            // Mirroring flips only the on-screen preview; the frames sent to the device are not
            // mirrored.
            if (mirrorOnFront && facing == Camera.CameraInfo.CAMERA_FACING_FRONT) scaleX = -1f
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                // The only place preview starts; the surface appears once the view is attached to
                // a window.
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, w: Int, h: Int) {
                    camera?.apply {
                        setPreviewTexture(surface)
                        startPreview()
                    }
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, w: Int, h: Int) {}

                // Returning true lets the TextureView release the surface itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        }
        container?.addView(preview, previewParams)
    }

    fun stop() {
        val cam = camera ?: return
        camera = null
        // The callback is removed first, so no frame reaches the encoder once it has been stopped
        // and released below.
        cam.setPreviewCallback(null)
        cam.stopPreview()
        cam.release()
        encoder?.apply {
            stop()
            release()
        }
        encoder = null
        preview?.let { container?.removeView(it) }
        preview = null
    }

    /**
     * Any exception during setup makes this return false, which start reports as ERROR_ENCODER.
     */
    private fun openEncoder(configure: VideoCaptureConfigure, width: Int, height: Int): Boolean = try {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
            // Semi-planar YUV 4:2:0 is the NV12 layout that encode produces from NV21.
            setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            // Without a configured rate the bitrate is width times height times 2: 614,400 for
            // 640x480.
            setInteger(MediaFormat.KEY_BIT_RATE, if (configure.bitrate > 0) configure.bitrate * 1024 else width * height * 2)
            // Defaults of 15 frames per second and a key frame every 2 seconds apply when the
            // configured values are not positive.
            setInteger(MediaFormat.KEY_FRAME_RATE, if (configure.frameRate > 0) configure.frameRate else 15)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, if (configure.keyFrameIntervalSec > 0) configure.keyFrameIntervalSec else 2)
        }
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            start()
        }
        true
    } catch (e: Exception) {
        false
    }

    private fun encode(nv21: ByteArray, width: Int, height: Int): VideoFrame? {
        val now = System.currentTimeMillis()
        val codec = encoder
        if (codec == null) {
            val out = ByteArrayOutputStream()
            // The MJPEG path compresses the whole frame as a JPEG at quality 80.
            YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 80, out)
            return VideoFrame(out.toByteArray(), width, height, true, now)
        }
        // Waits up to 10 ms for an input buffer; when none is free, this frame is skipped but the
        // output is still checked.
        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
        if (inIndex >= 0) {
            // NV21 to the encoder's NV12: the chroma bytes swap places
            val nv12 = nv21.copyOf()
            // Swapping starts after the luma plane. At 640x480 it runs from byte 307,200 to the
            // end of the 460,800-byte frame, one U/V pair at a time.
            for (i in width * height until nv12.size - 1 step 2) {
                nv12[i] = nv21[i + 1]
                nv12[i + 1] = nv21[i]
            }
            codec.getInputBuffer(inIndex)?.put(nv12)
            // The presentation time is the wall clock converted from milliseconds to microseconds.
            codec.queueInputBuffer(inIndex, 0, nv12.size, now * 1000, 0)
        }
        val info = MediaCodec.BufferInfo()
        // At most one output buffer is drained per preview frame; when none is ready, null makes
        // the callback skip this frame.
        val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
        if (outIndex < 0) return null
        val data = ByteArray(info.size)
        codec.getOutputBuffer(outIndex)?.get(data)
        codec.releaseOutputBuffer(outIndex, false)
        // The key-frame flag comes from the encoder's buffer flags.
        return VideoFrame(data, width, height, info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0, now)
    }

    private companion object {
        const val ERROR_CAMERA = 1
        const val ERROR_ENCODER = 2
        const val TIMEOUT_US = 10_000L
    }
}
