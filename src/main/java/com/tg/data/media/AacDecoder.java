/*
 * Decodes AAC (ADTS) audio frames to 16-bit PCM with MediaCodec. The codec is set up from the first
 * frame's ADTS header; each decoded buffer goes to the listener as a frame with the source frame's
 * flags and timestamp. Frames it cannot decode are dropped.
 */
package com.tg.data.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.nio.ByteBuffer;

public class AacDecoder {
    private static final String TAG = "AacDecoder";
    /**
     * Sample rates by ADTS sampling frequency index, 0 to 12; open falls back to 8000 for higher
     * indices.
     */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public interface OnAacDecoderListener {
        void onDecoded(AVFrames pcm);
    }

    private OnAacDecoderListener listener;
    private MediaCodec codec;
    private volatile boolean started;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public void setOnAacDecoderListener(OnAacDecoderListener listener) {
        this.listener = listener;
    }

    /** True once start was called and until stop. */
    public boolean isDecoderReady() {
        return started;
    }

    public void start() {
        started = true;
    }

    /**
     * Clears started and frees the codec. A failing codec.stop is ignored so release still runs,
     * and the null codec makes the next decode build a new one.
     */
    public synchronized void stop() {
        started = false;
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
    }

    public synchronized void decode(AVFrames frames) {
        byte[] data = frames.getData();
        if (!started || data == null || data.length < 7) {
            return;
        }
        try {
            if (codec == null) {
                open(data);
            }
            // Waits up to 10 ms for an input slot (the timeout is in microseconds). Without a slot
            // the frame is lost, but pending output is still drained.
            int in = codec.dequeueInputBuffer(10_000);
            if (in >= 0) {
                ByteBuffer buf = codec.getInputBuffer(in);
                buf.clear();
                buf.put(data);
                codec.queueInputBuffer(in, 0, data.length, 0, 0);
            }
            // The first wait is 10 ms and later ones 0, so one call hands over every ready buffer
            // without blocking further.
            int out = codec.dequeueOutputBuffer(info, 10_000);
            while (out >= 0) {
                ByteBuffer buf = codec.getOutputBuffer(out);
                byte[] pcm = new byte[info.size];
                buf.position(info.offset);
                buf.get(pcm);
                codec.releaseOutputBuffer(out, false);
                if (listener != null && pcm.length > 0) {
                    AVFrames frame = new AVFrames(frames.getFlags(), pcm, frames.getTimestamp());
                    listener.onDecoded(frame);
                }
                out = codec.dequeueOutputBuffer(info, 0);
            }
        } catch (RuntimeException | java.io.IOException e) {
            TGLog.e(TAG, "[decode] " + e);
            // Frees the failed codec yet leaves the decoder started, so the next frame opens a
            // fresh codec from its own header.
            stop();
            started = true;
        }
    }

    /** Reads profile, rate and channels from the ADTS header and builds the codec config. */
    private void open(byte[] adts) throws java.io.IOException {
        // Example: adts[2] 0x50 and adts[3] 0x80 give profile 2 (AAC LC), rate index 4 (44100 Hz)
        // and 2 channels. The channel field spans the last bit of byte 2 and the first two bits of
        // byte 3.
        int profile = ((adts[2] & 0xC0) >> 6) + 1;
        int rateIndex = (adts[2] & 0x3C) >> 2;
        int channels = ((adts[2] & 0x01) << 2) | ((adts[3] & 0xC0) >> 6);
        int rate = rateIndex < RATES.length ? RATES[rateIndex] : 8000;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, Math.max(1, channels));
        // Two-byte AudioSpecificConfig: 5 bits profile, 4 bits rate index, 4 bits channels. For
        // the example above it is 0x12 0x10. Zero channels are sent as one.
        byte[] csd = {(byte) ((profile << 3) | (rateIndex >> 1)), (byte) (((rateIndex & 1) << 7) | (Math.max(1, channels) << 3))};
        format.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
        format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, 0);
        codec.start();
    }
}
