/*
 * Picks the video decoder for a stream's codec id: MJPEG pictures, or MediaCodec for H.264/H.265.
 */
package com.tg.data.media;

public final class VideoDecoderFactory {
    public static final int CODEC_MJPEG = 0x4F;

    private VideoDecoderFactory() {
    }

    public static VideoDecoder create(int codecId) {
        return create(codecId, false);
    }

    /** mimicTerocular: the stream is one lens of a device that shows several; decoded the same way. */
    public static VideoDecoder create(int codecId, boolean mimicTerocular) {
        if (codecId == CODEC_MJPEG) {
            return new MjpegVideoDecoder();
        }
        return new DefaultVideoDecoder(codecId);
    }
}
