/*
 * G.711 A-law and µ-law conversion between 8-bit codes and 16-bit PCM samples.
 */
package com.tg.data.media;

/**
 * Converts single G.711 samples between 8-bit A-law or µ-law codes and 16-bit linear PCM, and
 * applies them element by element over arrays; the array helpers touch len entries, so both arrays
 * need at least len.
 */
public final class G711Code {
    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    private G711Code() {
    }

    public static short alaw2linear(byte code) {
        // XOR 0x55 undoes A-law's inverted even bits: bit 7 is then the sign (set means positive),
        // bits 4–6 the segment and bits 0–3 the step.
        int a = (code ^ 0x55) & 0xff;
        int t = (a & 0x0f) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else {
            t += 0x108;
            t <<= seg - 1;
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }

    public static byte linear2alaw(short pcm) {
        // Works on the top 13 bits; e.g. pcm 0 gives value 0, segment 0 and code 0 ^ 0xD5 = 0xD5,
        // which alaw2linear turns back into +8.
        int value = pcm >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int seg = 0;
        while (seg < 8 && value > SEG_END[seg]) {
            seg++;
        }
        // A magnitude past the last segment is clipped to the largest code.
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (value >> 1) & 0x0f : (value >> seg) & 0x0f;
        return (byte) (aval ^ mask);
    }

    public static short ulaw2linear(byte code) {
        int u = ~code & 0xff;
        int t = ((u & 0x0f) << 3) + 0x84;
        t <<= (u & 0x70) >> 4;
        return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }

    /** Decodes len A-law codes into PCM samples. */
    public static void G711aDecoder(short[] pcm, byte[] alaw, int len) {
        for (int i = 0; i < len; i++) {
            pcm[i] = alaw2linear(alaw[i]);
        }
    }

    /** Encodes len PCM samples into A-law codes. */
    public static void G711aEncoder(short[] pcm, byte[] alaw, int len) {
        for (int i = 0; i < len; i++) {
            alaw[i] = linear2alaw(pcm[i]);
        }
    }

    /** Decodes len µ-law codes into PCM samples. */
    public static void G711uDecoder(short[] pcm, byte[] ulaw, int len) {
        for (int i = 0; i < len; i++) {
            pcm[i] = ulaw2linear(ulaw[i]);
        }
    }
}
