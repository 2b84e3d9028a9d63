/*
 * Shows H.264/H.265 video with Android's MediaCodec, rendering to the TextureView's surface. The
 * codec is made on the first key frame; a frame it cannot take (no codec for the format, codec
 * error) counts as a decode failure.
 */
package com.tg.data.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.nio.ByteBuffer;

/**
 * Feeds each frame to a MediaCodec decoder for H.265 or, for any other codec id, H.264. The
 * decoder is opened on the first frame and draws onto a Surface made from the TextureView's
 * texture. Each call queues one input and takes at most one output. A codec error releases the
 * codec so the next frame opens a new one, and the false result lets the base class ask for a
 * player reset.
 */
public class DefaultVideoDecoder extends VideoDecoder {
    private static final String TAG = "DefaultVideoDecoder";
    /** Codec ids of the device's frames. */
    public static final int CODEC_H264 = 0x4E;
    public static final int CODEC_H265 = 0x50;

    /**
     * Only the starting size passed to configure; the real size comes with
     * INFO_OUTPUT_FORMAT_CHANGED and goes to onPictureSize.
     */
    private static final int DEFAULT_WIDTH = 1920;
    private static final int DEFAULT_HEIGHT = 1080;

    private MediaCodec codec;
    private Surface surface;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public DefaultVideoDecoder() {
    }

    public DefaultVideoDecoder(int codecId) {
        this.codecId = codecId;
    }

    String mime() {
        int id = codecId;
        return id == CODEC_H265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
    }

    @Override
    protected boolean decodeFrame(AVFrames frames) {
        // A decoder built without a codec id takes it from the first frame, which fixes the MIME
        // type open uses.
        if (codecId == 0) {
            codecId = frames.getMediaCodec();
        }
        try {
            if (codec == null && !open()) {
                return false;
            }
            // Waits up to 10 ms for an input buffer; if none frees up, the frame is skipped but
            // still counts as decoded.
            int in = codec.dequeueInputBuffer(10_000);
            if (in >= 0) {
                ByteBuffer buf = codec.getInputBuffer(in);
                byte[] data = frames.getData();
                buf.clear();
                buf.put(data);
                // Frame timestamps are in milliseconds and MediaCodec wants microseconds, so 40 ms
                // becomes 40000.
                codec.queueInputBuffer(in, 0, data.length, frames.getTimestamp() * 1000L, 0);
            }
            int out = codec.dequeueOutputBuffer(info, 10_000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                onPictureSize(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            } else if (out >= 0) {
                codec.releaseOutputBuffer(out, surface != null);
            }
            return true;
        } catch (RuntimeException | java.io.IOException e) {
            TGLog.e(TAG, "[decodeFrame] " + e);
            release();
            return false;
        }
    }

    private boolean open() throws java.io.IOException {
        TextureView view = textureView;
        SurfaceTexture texture = view == null ? null : view.getSurfaceTexture();
        surface = texture == null ? null : new Surface(texture);
        MediaFormat format = MediaFormat.createVideoFormat(mime(), DEFAULT_WIDTH, DEFAULT_HEIGHT);
        codec = MediaCodec.createDecoderByType(mime());
        codec.configure(format, surface, null, 0);
        codec.start();
        return true;
    }

    @Override
    protected synchronized void release() {
        if (codec != null) {
            try {
                // MediaCodec.stop can throw on a codec in an error state; ignoring it lets release
                // and the surface cleanup still run.
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
