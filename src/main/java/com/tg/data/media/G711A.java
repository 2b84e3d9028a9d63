/*
 * A-law encoding and decoding of little-endian 16-bit PCM byte buffers.
 */
package com.tg.data.media;

public class G711A {

    /** Encodes len bytes of PCM (len / 2 samples) from offset into out (one code per sample). */
    public int encode(byte[] pcm, int offset, int len, byte[] out) {
        int samples = len / 2;
        for (int i = 0; i < samples; i++) {
            int lo = pcm[offset + 2 * i] & 0xff;
            int hi = pcm[offset + 2 * i + 1];
            out[i] = G711Code.linear2alaw((short) ((hi << 8) | lo));
        }
        return samples;
    }

    /** Decodes len A-law codes into out as little-endian PCM (2 bytes per code). */
    public int decode(byte[] alaw, int offset, int len, byte[] out) {
        for (int i = 0; i < len; i++) {
            short s = G711Code.alaw2linear(alaw[offset + i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return len * 2;
    }
}
