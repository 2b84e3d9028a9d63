package com.brirolin.module.add.wifi;

import java.nio.charset.StandardCharsets;

/**
 * A QR code (ISO 18004) of a text in byte mode, error correction level L, versions 1 to 9 (up to
 * 230 bytes), mask 0. modules[y][x] is true for a dark module.
 */
final class QrCodeEncoder {
    private static final int[] ECC_PER_BLOCK = {0, 7, 10, 15, 20, 26, 18, 20, 24, 30};
    private static final int[] BLOCKS = {0, 1, 1, 1, 1, 1, 2, 2, 2, 2};

    private final int size;
    private final boolean[][] modules;
    private final boolean[][] function;

    private QrCodeEncoder(int version) {
        size = version * 4 + 17;
        modules = new boolean[size][size];
        function = new boolean[size][size];
    }

    static boolean[][] encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int v = 1; v < ECC_PER_BLOCK.length; v++) {
            int dataLen = totalCodewords(v) - ECC_PER_BLOCK[v] * BLOCKS[v];
            if (12 + bytes.length * 8 <= dataLen * 8) {
                QrCodeEncoder qr = new QrCodeEncoder(v);
                qr.drawFunctions(v);
                qr.drawData(interleave(v, dataCodewords(bytes, dataLen)));
                return qr.modules;
            }
        }
        throw new IllegalArgumentException("text too long for a QR code: " + bytes.length + " bytes");
    }

    private static int totalCodewords(int v) {
        int bits = (16 * v + 128) * v + 64;
        if (v >= 2) {
            int align = v / 7 + 2;
            bits -= (25 * align - 10) * align - 55;
            if (v >= 7) {
                bits -= 36;
            }
        }
        return bits / 8;
    }

    /** Mode 0100, an 8-bit length, the bytes, the terminator, then pad bytes 0xEC 0x11. */
    private static byte[] dataCodewords(byte[] bytes, int dataLen) {
        byte[] out = new byte[dataLen];
        out[0] = (byte) (0x40 | (bytes.length >> 4));
        out[1] = (byte) (bytes.length << 4);
        for (int i = 0; i < bytes.length; i++) {
            out[i + 1] |= (byte) ((bytes[i] & 0xFF) >> 4);
            out[i + 2] = (byte) (bytes[i] << 4);
        }
        for (int i = bytes.length + 2, pad = 0; i < dataLen; i++, pad++) {
            out[i] = (byte) (pad % 2 == 0 ? 0xEC : 0x11);
        }
        return out;
    }

    /** Splits the data into blocks, adds each block's Reed-Solomon bytes and interleaves them. */
    private static byte[] interleave(int v, byte[] data) {
        int blocks = BLOCKS[v], eccLen = ECC_PER_BLOCK[v], total = totalCodewords(v);
        int shortBlocks = blocks - total % blocks;
        int shortLen = total / blocks;
        byte[] divisor = rsDivisor(eccLen);
        byte[][] parts = new byte[blocks][];
        for (int i = 0, k = 0; i < blocks; i++) {
            int len = shortLen - eccLen + (i < shortBlocks ? 0 : 1);
            byte[] block = new byte[shortLen + 1];
            System.arraycopy(data, k, block, 0, len);
            byte[] ecc = rsRemainder(data, k, len, divisor);
            System.arraycopy(ecc, 0, block, shortLen + 1 - eccLen, eccLen);
            k += len;
            parts[i] = block;
        }
        byte[] out = new byte[total];
        for (int i = 0, n = 0; i <= shortLen; i++) {
            for (int j = 0; j < blocks; j++) {
                if (i != shortLen - eccLen || j >= shortBlocks) {
                    out[n++] = parts[j][i];
                }
            }
        }
        return out;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, int off, int len, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (int n = off; n < off + len; n++) {
            int factor = (data[n] ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private void set(int x, int y, boolean dark) {
        modules[y][x] = dark;
        function[y][x] = true;
    }

    private void drawFunctions(int v) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);
        if (v >= 2) {
            int count = v / 7 + 2;
            int step = (v * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
            int[] pos = new int[count];
            pos[0] = 6;
            for (int i = count - 1, p = size - 7; i >= 1; i--, p -= step) {
                pos[i] = p;
            }
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < count; j++) {
                    boolean corner = (i == 0 && j == 0) || (i == 0 && j == count - 1) || (i == count - 1 && j == 0);
                    if (!corner) {
                        for (int dy = -2; dy <= 2; dy++) {
                            for (int dx = -2; dx <= 2; dx++) {
                                set(pos[i] + dx, pos[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                            }
                        }
                    }
                }
            }
        }
        // format: level L (01), mask 0
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(8, i, bit(bits, i));
        }
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(8, size - 15 + i, bit(bits, i));
        }
        set(8, size - 8, true);
        if (v >= 7) {
            rem = v;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int version = v << 12 | rem;
            for (int i = 0; i < 18; i++) {
                int a = size - 11 + i % 3, b = i / 3;
                set(a, b, bit(version, i));
                set(b, a, bit(version, i));
            }
        }
    }

    private void drawFinder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx, y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    set(x, y, dist != 2 && dist != 4);
                }
            }
        }
    }

    /** Places the codewords in the two-column zigzag and applies mask 0 ((x + y) even: inverted). */
    private void drawData(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!function[y][x]) {
                        boolean dark = i < data.length * 8 && bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                        modules[y][x] = dark ^ ((x + y) % 2 == 0);
                    }
                }
            }
        }
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }
}
